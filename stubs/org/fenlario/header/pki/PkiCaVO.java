// Stand-in for the host's row of a certificate authority, with its PEM chain.
package org.fenlario.header.pki;

public class PkiCaVO {
    private String uuid;
    private String certChainPem;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCertChainPem() {
        return certChainPem;
    }

    public void setCertChainPem(String certChainPem) {
        this.certChainPem = certChainPem;
    }
}
