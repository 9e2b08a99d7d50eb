/*
 * Around closure for renew; run calls renew_aroundBody2 with the service, two strings, the
 * completion and the join point, read in that order from the captured state.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class HostCertificateServiceImpl$AjcClosure3 extends AroundClosure {

    public HostCertificateServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl.renew_aroundBody2((HostCertificateServiceImpl) state[0],
                (String) state[1], (String) state[2], (Completion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
