// Stand-in for the host's Component: a bean the host starts and stops.
package org.fenlario.header;

public interface Component {
    boolean start();

    boolean stop();
}
