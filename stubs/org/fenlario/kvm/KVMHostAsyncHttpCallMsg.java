// Stand-in for the host's message that carries a command to one hypervisor host's agent.
package org.fenlario.kvm;

import org.fenlario.header.message.NeedReplyMessage;

public class KVMHostAsyncHttpCallMsg extends NeedReplyMessage {
    private String hostUuid;
    private String path;
    private Object command;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getCommand() {
        return command;
    }

    public void setCommand(Object command) {
        this.command = command;
    }
}
