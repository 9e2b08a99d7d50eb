/*
 * Around closure for HostCertificateServiceImpl$6.run; run sends the callback from its arguments
 * and the reply from index 1 of the captured state to run_aroundBody0.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

//------ Aspect: org.fenlario.core.aspect.AsyncBackupAspect.aj

public class HostCertificateServiceImpl$6$AjcClosure1 extends AroundClosure {

    public HostCertificateServiceImpl$6$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$6.run_aroundBody0(
                (HostCertificateServiceImpl$6) args[0], (MessageReply) state[1]);
        return null;
    }
}
