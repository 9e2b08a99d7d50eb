// Stand-in for the host's AsyncBackup: what an asynchronous callback names as its backup.
package org.fenlario.header.core;

public interface AsyncBackup {
}
