// Stand-in for the host's extension point called after a hypervisor host connects.
package org.fenlario.header.host;

public interface HostAfterConnectedExtensionPoint {
    void afterHostConnected(HostInventory host);
}
