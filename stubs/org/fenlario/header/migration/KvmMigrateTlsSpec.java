// Stand-in for the host's TLS settings of one VM live migration.
package org.fenlario.header.migration;

public class KvmMigrateTlsSpec {
    private Boolean requestedByUser;
    private boolean migrateTls;
    private boolean mutualTls;
    private String expectedDestCertFingerprint;

    public Boolean getRequestedByUser() {
        return requestedByUser;
    }

    public void setRequestedByUser(Boolean requestedByUser) {
        this.requestedByUser = requestedByUser;
    }

    public boolean isMigrateTls() {
        return migrateTls;
    }

    public void setMigrateTls(boolean migrateTls) {
        this.migrateTls = migrateTls;
    }

    public boolean isMutualTls() {
        return mutualTls;
    }

    public void setMutualTls(boolean mutualTls) {
        this.mutualTls = mutualTls;
    }

    public String getExpectedDestCertFingerprint() {
        return expectedDestCertFingerprint;
    }

    public void setExpectedDestCertFingerprint(String expectedDestCertFingerprint) {
        this.expectedDestCertFingerprint = expectedDestCertFingerprint;
    }
}
