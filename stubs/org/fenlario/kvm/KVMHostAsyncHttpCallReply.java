// Stand-in for the host's reply to a KVMHostAsyncHttpCallMsg: holds the agent's response.
package org.fenlario.kvm;

import org.fenlario.header.message.MessageReply;

public class KVMHostAsyncHttpCallReply extends MessageReply {
    private final Object response;

    public KVMHostAsyncHttpCallReply(Object response) {
        this.response = response;
    }

    public <T> T toResponse(Class<T> type) {
        return type.cast(response);
    }
}
