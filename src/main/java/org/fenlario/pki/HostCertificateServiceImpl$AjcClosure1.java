/*
 * Around closure for ensureProfile; run ignores its arguments and calls ensureProfile_aroundBody0
 * with the service, two strings, the completion and the join point, all read in that order from
 * the captured state.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class HostCertificateServiceImpl$AjcClosure1 extends AroundClosure {

    public HostCertificateServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl
                .ensureProfile_aroundBody0((HostCertificateServiceImpl) state[0], (String) state[1],
                        (String) state[2], (Completion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
