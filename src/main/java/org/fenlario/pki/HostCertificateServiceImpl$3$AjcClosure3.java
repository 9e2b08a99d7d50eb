/*
 * Around closure that forwards to HostCertificateServiceImpl$3.success_aroundBody2 with args[0] as
 * the target, entering the single-call stage.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$3$AjcClosure3 extends AroundClosure {

    public HostCertificateServiceImpl$3$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$3.success_aroundBody2((HostCertificateServiceImpl$3) args[0]);return null;
    }
}
