/*
 * Holds the saved arguments of a refreshStatus call as an AspectJ around-closure; run ignores its
 * own argument and replays the stored state array against the static body method.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class HostCertificateServiceImpl$AjcClosure7 extends AroundClosure {
    public HostCertificateServiceImpl$AjcClosure7(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // State order must be target, two strings, completion, join point, or the casts fail.
        HostCertificateServiceImpl.refreshStatus_aroundBody6((HostCertificateServiceImpl) state[0], (String) state[1], (String) state[2], (Completion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
