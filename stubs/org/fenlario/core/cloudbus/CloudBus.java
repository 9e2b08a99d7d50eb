// Stand-in for the host's CloudBus, in-process: a message for a host goes to that host's agent
// stand-in, any other to the Service with the message's service id; the reply reaches the callback.
package org.fenlario.core.cloudbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.Service;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.kvm.KVMHostAgent;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;

public class CloudBus {
    private static final String HOST_SERVICE_PREFIX = "host.";

    /**
     * The agent of each connected hypervisor host, by host uuid.
     */
    public final Map<String, KVMHostAgent> agents = new ConcurrentHashMap<>();

    private final Map<NeedReplyMessage, CloudBusCallBack> pending = new ConcurrentHashMap<>();

    @Autowired
    private PluginRegistry pluginRgty;

    public void makeLocalServiceId(NeedReplyMessage msg, String serviceId) {
        msg.setServiceId(serviceId);
    }

    public void makeTargetServiceIdByResourceUuid(NeedReplyMessage msg, String serviceId, String resourceUuid) {
        msg.setServiceId(serviceId + "." + resourceUuid);
    }

    public void send(NeedReplyMessage msg, CloudBusCallBack callback) {
        String serviceId = msg.getServiceId();
        if (serviceId.startsWith(HOST_SERVICE_PREFIX)) {
            callback.run(callAgent(serviceId.substring(HOST_SERVICE_PREFIX.length()), (KVMHostAsyncHttpCallMsg) msg));
            return;
        }
        for (Service service : pluginRgty.getExtensionList(Service.class)) {
            if (service.getId().equals(serviceId)) {
                pending.put(msg, callback);
                service.handleMessage(msg);
                return;
            }
        }
        callback.run(failure(String.format("no service[id:%s] on the bus", serviceId)));
    }

    public void reply(NeedReplyMessage msg, MessageReply reply) {
        pending.remove(msg).run(reply);
    }

    private MessageReply callAgent(String hostUuid, KVMHostAsyncHttpCallMsg msg) {
        KVMHostAgent agent = agents.get(hostUuid);
        if (agent == null) {
            return failure(String.format("host[uuid:%s] is not connected", hostUuid));
        }
        try {
            return agent.call(msg);
        } catch (Exception e) {
            return failure(String.format("call to %s on host[uuid:%s] failed: %s", msg.getPath(), hostUuid, e));
        }
    }

    private static MessageReply failure(String details) {
        MessageReply reply = new MessageReply();
        reply.setError(Platform.operr(details));
        return reply;
    }
}
