// Stand-in for the host's CloudBusCallBack: receives the reply to a message sent on the CloudBus.
package org.fenlario.core.cloudbus;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

public abstract class CloudBusCallBack {
    public CloudBusCallBack(AsyncBackup backup, AsyncBackup... others) {
    }

    public abstract void run(MessageReply reply);
}
