/*
 * Around closure that forwards to HostCertificateServiceImpl$3.success_aroundBody0 with args[0] as
 * the target, reaching the body that marks the record revoked.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$3$AjcClosure1 extends AroundClosure {

    public HostCertificateServiceImpl$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$3.success_aroundBody0((HostCertificateServiceImpl$3) args[0]);return null;
    }
}
