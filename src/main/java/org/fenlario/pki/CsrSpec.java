/*
 * Carries a host agent's PEM CSR together with the usage and certificate profile it should be
 * issued for.
 */
package org.fenlario.pki;

import org.fenlario.header.pki.HostCertProfile;

/**
 * A CSR made by a host agent, with the usage and the profile the certificate is issued for.
 */
public class CsrSpec {
    public String csrPem;
    public String usage;
    public HostCertProfile profile;
}
