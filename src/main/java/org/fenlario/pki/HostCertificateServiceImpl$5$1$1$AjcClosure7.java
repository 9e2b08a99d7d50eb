/*
 * Around closure whose run forwards a failing completion and its error code to fail_aroundBody6.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

//------ Aspect: org.fenlario.core.aspect.AsyncBackupAspect.aj

public class HostCertificateServiceImpl$5$1$1$AjcClosure7 extends AroundClosure {

    public HostCertificateServiceImpl$5$1$1$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The receiver is read from the run arguments, and the error code from index 1 of the
        // state built in fail.
        HostCertificateServiceImpl$5$1$1.fail_aroundBody6(
                (HostCertificateServiceImpl$5$1$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
