/*
 * Around closure that forwards to HostCertificateServiceImpl$2.success_aroundBody0 with args[0] as
 * the target, which reaches the real success body.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$2$AjcClosure1 extends AroundClosure {

    public HostCertificateServiceImpl$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$2.success_aroundBody0((HostCertificateServiceImpl$2) args[0]);return null;
    }
}
