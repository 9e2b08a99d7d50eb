// Stand-in for the host's metamodel of HostCertificateVO: the attributes Q reads.
package org.fenlario.header.pki;

public class HostCertificateVO_ {
    public static final String hostUuid = "hostUuid";
    public static final String usage = "usage";
}
