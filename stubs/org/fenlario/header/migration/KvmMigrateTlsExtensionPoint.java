// Stand-in for the host's extension point that decides whether a VM live migration runs over TLS.
package org.fenlario.header.migration;

public interface KvmMigrateTlsExtensionPoint {
    boolean configureMigrateTls(String vmUuid, String srcHostUuid, String dstHostUuid,
                                String dstMigrationAddress, KvmMigrateTlsSpec spec);
}
