/*
 * Around closure for access$1; run passes the captured state to access$1_aroundBody12: the
 * service, two strings, a HostCertificateVO, a string, the completion and the join point, in that
 * order. The run arguments are not read.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.pki.HostCertificateVO;

public class HostCertificateServiceImpl$AjcClosure13 extends AroundClosure {

    public HostCertificateServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl.access$1_aroundBody12(
                (HostCertificateServiceImpl) state[0], (String) state[1], (String) state[2],
                (HostCertificateVO) state[3], (String) state[4], (Completion) state[5],
                (JoinPoint) state[6]);
        return null;
    }
}
