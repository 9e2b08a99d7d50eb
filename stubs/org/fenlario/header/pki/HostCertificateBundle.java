// Stand-in for the host's result of signing a CSR: certificate, fingerprint, serial and validity.
package org.fenlario.header.pki;

import java.sql.Timestamp;

public class HostCertificateBundle {
    private String certificatePem;
    private String fingerprint;
    private String serial;
    private Timestamp notBefore;
    private Timestamp notAfter;

    public String getCertificatePem() {
        return certificatePem;
    }

    public void setCertificatePem(String certificatePem) {
        this.certificatePem = certificatePem;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Timestamp getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Timestamp notBefore) {
        this.notBefore = notBefore;
    }

    public Timestamp getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Timestamp notAfter) {
        this.notAfter = notAfter;
    }
}
