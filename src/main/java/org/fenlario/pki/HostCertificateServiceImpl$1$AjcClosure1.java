/*
 * Wraps a call for AspectJ's around-advice machinery: run casts the first argument and passes it
 * to the static success_aroundBody0, returning null.
 */
package org.fenlario.pki;

import org.aspectj.runtime.internal.AroundClosure;

public class HostCertificateServiceImpl$1$AjcClosure1 extends AroundClosure {
    public HostCertificateServiceImpl$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        HostCertificateServiceImpl$1.success_aroundBody0((HostCertificateServiceImpl$1) args[0]);
        return null;
    }
}
