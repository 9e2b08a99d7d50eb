/*
 * A request carrying the CSR to sign and the host it belongs to. PkiService signs csrSpec and
 * writes the result onto the record matched by forUuid and csrSpec.usage.
 */
package org.fenlario.pki;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Asks for a certificate signed from csrSpec, for the certificate record of (forUuid, csrSpec.usage).
 */
public class IssueHostCertMsg extends NeedReplyMessage {
    private CsrSpec csrSpec;
    private String caUuid;
    /**
     * Matched against the record's hostUuid, not against the record's own uuid.
     */
    private String forUuid;
    private String voClassName;

    public CsrSpec getCsrSpec() {
        return csrSpec;
    }

    public void setCsrSpec(CsrSpec csrSpec) {
        this.csrSpec = csrSpec;
    }

    public void setCaUuid(String caUuid) {
        this.caUuid = caUuid;
    }

    public String getForUuid() {
        return forUuid;
    }

    public void setForUuid(String forUuid) {
        this.forUuid = forUuid;
    }

    public void setVOClassName(String voClassName) {
        this.voClassName = voClassName;
    }
}
