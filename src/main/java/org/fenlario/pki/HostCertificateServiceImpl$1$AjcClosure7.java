/*
 * Around closure that continues the failure path of HostCertificateServiceImpl$1 into
 * fail_aroundBody6. The target comes from args[0] and the error code comes from state[1], the
 * array it was built with.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class HostCertificateServiceImpl$1$AjcClosure7 extends AroundClosure {

    public HostCertificateServiceImpl$1$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$1.fail_aroundBody6((HostCertificateServiceImpl$1) args[0], (ErrorCode) state[1]);return null;
    }
}
