// Stand-in for the host's view of one hypervisor host handed to extension points.
package org.fenlario.header.host;

public class HostInventory {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
