/*
 * Around closure that forwards to HostCertificateServiceImpl$1.success_aroundBody2, using args[0]
 * as the target, and returns null because the success path has no result.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$1$AjcClosure3 extends AroundClosure {

    public HostCertificateServiceImpl$1$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$1.success_aroundBody2((HostCertificateServiceImpl$1) args[0]);return null;
    }
}
