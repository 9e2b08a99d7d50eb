/*
 * Reads the migration TLS settings from global config: whether mutual TLS is on, and whether the
 * policy value is exactly "strict".
 */
package org.fenlario.pki;

public class MigrationTlsPolicy {

    public boolean isMutualTls() {
        return MigrationTlsGlobalConfig.MIGRATE_TLS_MUTUAL_AUTH.value(Boolean.class);
    }

    public boolean isStrict() {
        return "strict".equals(MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.value(String.class));
    }
}
