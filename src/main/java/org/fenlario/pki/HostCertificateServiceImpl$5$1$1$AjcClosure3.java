/*
 * Around closure that forwards to HostCertificateServiceImpl$5$1$1.success_aroundBody2 with
 * args[0] as the target. It passes nothing else and returns null.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$5$1$1$AjcClosure3 extends AroundClosure {

    public HostCertificateServiceImpl$5$1$1$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HostCertificateServiceImpl$5$1$1.success_aroundBody2((HostCertificateServiceImpl$5$1$1) args[0]);return null;
    }
}
