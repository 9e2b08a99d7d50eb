// Stand-in for the host's metamodel of a resource row: the uuid attribute Q reads.
package org.fenlario.header.vo;

public class ResourceVO_ {
    public static final String uuid = "uuid";
}
