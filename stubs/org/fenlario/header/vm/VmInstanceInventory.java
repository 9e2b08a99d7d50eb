// Stand-in for the host's view of one VM handed to extension points.
package org.fenlario.header.vm;

public class VmInstanceInventory {
    private String uuid;
    private String hostUuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }
}
