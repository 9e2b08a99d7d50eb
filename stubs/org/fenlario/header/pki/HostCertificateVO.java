// Stand-in for the host's row of one host certificate record, unique per (hostUuid, usage).
package org.fenlario.header.pki;

import java.sql.Timestamp;

public class HostCertificateVO {
    private String uuid;
    private String hostUuid;
    private String usage;
    private String caUuid;
    private String status;
    private String serial;
    private String fingerprint;
    private Timestamp notBefore;
    private Timestamp notAfter;
    private String sanSnapshot;
    private String revocationReason;
    private String lastError;
    private Timestamp lastInstallDate;
    private Timestamp lastOpDate;
    private Timestamp createDate;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setCaUuid(String caUuid) {
        this.caUuid = caUuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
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

    public String getSanSnapshot() {
        return sanSnapshot;
    }

    public void setSanSnapshot(String sanSnapshot) {
        this.sanSnapshot = sanSnapshot;
    }

    public String getRevocationReason() {
        return revocationReason;
    }

    public void setRevocationReason(String revocationReason) {
        this.revocationReason = revocationReason;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public Timestamp getLastInstallDate() {
        return lastInstallDate;
    }

    public void setLastInstallDate(Timestamp lastInstallDate) {
        this.lastInstallDate = lastInstallDate;
    }

    public void setLastOpDate(Timestamp lastOpDate) {
        this.lastOpDate = lastOpDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }
}
