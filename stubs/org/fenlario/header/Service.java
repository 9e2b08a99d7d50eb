// Stand-in for the host's message service: the CloudBus hands it the messages sent to its id.
package org.fenlario.header;

import org.fenlario.header.message.NeedReplyMessage;

public interface Service {
    String getId();

    /**
     * Answers through CloudBus.reply(msg, reply).
     */
    void handleMessage(NeedReplyMessage msg);
}
