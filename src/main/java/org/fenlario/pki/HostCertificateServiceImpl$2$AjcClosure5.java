/*
 * Around closure for the failure body of HostCertificateServiceImpl$2. It passes args[0] as the
 * target to fail_aroundBody4 and takes the error code from the captured state[1] instead of args.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class HostCertificateServiceImpl$2$AjcClosure5 extends AroundClosure {

    public HostCertificateServiceImpl$2$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HostCertificateServiceImpl$2.fail_aroundBody4((HostCertificateServiceImpl$2) args[0], (ErrorCode) state[1]);return null;
    }
}
