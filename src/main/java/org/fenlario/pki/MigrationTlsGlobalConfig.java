/*
 * Declares the kvm-category global settings for migration TLS: an enable flag, mutual
 * authentication, the strict or permissive policy, and a minimum TLS version.
 */
package org.fenlario.pki;

import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.config.GlobalConfigDefinition;
import org.fenlario.core.config.GlobalConfigValidation;

@GlobalConfigDefinition
public class MigrationTlsGlobalConfig {
    public static final String CATEGORY = "kvm";

    @GlobalConfigValidation
    public static GlobalConfig MIGRATE_TLS_ENABLE = new GlobalConfig(CATEGORY, "migrate.tls.enable");

    @GlobalConfigValidation
    public static GlobalConfig MIGRATE_TLS_MUTUAL_AUTH = new GlobalConfig(CATEGORY, "migrate.tls.mutualAuth");

    /**
     * Only "strict" or "permissive" pass validation; the other three entries carry no value
     * restriction in their annotations.
     */
    @GlobalConfigValidation(validValues = {"strict", "permissive"})
    public static GlobalConfig MIGRATE_TLS_POLICY = new GlobalConfig(CATEGORY, "migrate.tls.policy");

    @GlobalConfigValidation
    public static GlobalConfig MIGRATE_TLS_MIN_VERSION = new GlobalConfig(CATEGORY, "migrate.tls.minVersion");
}
