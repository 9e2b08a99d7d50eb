/*
 * Around closure for sendToAgent; run rebuilds the call from the captured state, passing the
 * service, two strings, an uncast object, a response class, the completion and the join point to
 * sendToAgent_aroundBody10.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class HostCertificateServiceImpl$AjcClosure11 extends AroundClosure {

    public HostCertificateServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl.sendToAgent_aroundBody10(
                (HostCertificateServiceImpl) state[0], (String) state[1], (String) state[2], state[3],
                (Class) state[4], (Completion) state[5], (JoinPoint) state[6]);
        return null;
    }
}
