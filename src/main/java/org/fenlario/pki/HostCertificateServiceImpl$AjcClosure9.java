/*
 * Holds the saved arguments of an issueAndInstall call as an AspectJ around-closure; run ignores
 * its own argument and replays the stored state against the static body method, always returning
 * null.
 */
package org.fenlario.pki;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.pki.HostCertificateVO;

public class HostCertificateServiceImpl$AjcClosure9 extends AroundClosure {
    public HostCertificateServiceImpl$AjcClosure9(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = this.state;
        // State layout is target, two strings, certificate VO, string, completion, join point.
        HostCertificateServiceImpl.issueAndInstall_aroundBody8((HostCertificateServiceImpl) state[0], (String) state[1], (String) state[2], (HostCertificateVO) state[3], (String) state[4], (Completion) state[5], (JoinPoint) state[6]);
        return null;
    }
}
