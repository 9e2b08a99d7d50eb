/*
 * Around closure for the failure body of HostCertificateServiceImpl$5$1$1. It passes args[0] as
 * the target to fail_aroundBody4 and reads the error code from the captured state[1].
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class HostCertificateServiceImpl$5$1$1$AjcClosure5 extends AroundClosure {

    public HostCertificateServiceImpl$5$1$1$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$5$1$1.fail_aroundBody4((HostCertificateServiceImpl$5$1$1) args[0], (ErrorCode) state[1]);return null;
    }
}
