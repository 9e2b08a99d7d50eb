// Stand-in for the host's message that needs a reply; the CloudBus routes it by its service id.
package org.fenlario.header.message;

public class NeedReplyMessage {
    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
