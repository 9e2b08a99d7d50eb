/*
 * Around closure for the failure path of HostCertificateServiceImpl$1. It forwards args[0] as the
 * target to fail_aroundBody4 and reads the error code from state[1], the array captured at
 * construction, not from args.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class HostCertificateServiceImpl$1$AjcClosure5 extends AroundClosure {

    public HostCertificateServiceImpl$1$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$1.fail_aroundBody4((HostCertificateServiceImpl$1) args[0], (ErrorCode) state[1]);return null;
    }
}
