/*
 * Around closure for the reply callback of HostCertificateServiceImpl$4. It calls run_aroundBody0
 * with the target from args[0] and the MessageReply taken from the captured state[1].
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class HostCertificateServiceImpl$4$AjcClosure1 extends AroundClosure {

    public HostCertificateServiceImpl$4$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$4.run_aroundBody0((HostCertificateServiceImpl$4) args[0], (MessageReply) state[1]);return null;
    }
}
