/*
 * Around closure that forwards to HostCertificateServiceImpl$2.success_aroundBody2 with args[0] as
 * the target, which starts the single-call stage.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$2$AjcClosure3 extends AroundClosure {

    public HostCertificateServiceImpl$2$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$2.success_aroundBody2((HostCertificateServiceImpl$2) args[0]);return null;
    }
}
