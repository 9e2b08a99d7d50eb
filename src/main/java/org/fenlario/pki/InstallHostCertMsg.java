/*
 * A request naming an issuance by the uuid of its certificate record; PkiService fails the reply
 * when nothing was issued under that uuid.
 */
package org.fenlario.pki;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Asks for the certificate issued under issuanceUuid to be installed on its host.
 */
public class InstallHostCertMsg extends NeedReplyMessage {
    private String issuanceUuid;

    public String getIssuanceUuid() {
        return issuanceUuid;
    }

    public void setIssuanceUuid(String issuanceUuid) {
        this.issuanceUuid = issuanceUuid;
    }
}
