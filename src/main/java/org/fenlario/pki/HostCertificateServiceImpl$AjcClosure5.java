/*
 * Around closure for revoke; run hands revoke_aroundBody4 the service, three strings, the
 * completion and the join point, all taken from the captured state rather than from the run
 * arguments.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class HostCertificateServiceImpl$AjcClosure5 extends AroundClosure {

    public HostCertificateServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl.revoke_aroundBody4((HostCertificateServiceImpl) state[0],
                (String) state[1], (String) state[2], (String) state[3], (Completion) state[4],
                (JoinPoint) state[5]);
        return null;
    }
}
