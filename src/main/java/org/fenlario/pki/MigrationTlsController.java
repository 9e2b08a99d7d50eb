/*
 * Gates TLS for KVM VM migration on each host's "migration" certificate profile. When TLS is
 * enabled, preMigrateVm repairs the source profile and then the destination profile through
 * chained completions. configureMigrateTls later checks that both are ready, fetches the
 * destination certificate metadata, matches its SAN list against the migration address, and either
 * fills the TLS spec or declines. The injected policy decides at each failed check whether
 * migration is aborted (strict) or simply proceeds without TLS.
 */
package org.fenlario.pki;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.header.Component;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.migration.KvmMigrateTlsExtensionPoint;
import org.fenlario.header.migration.KvmMigrateTlsSpec;
import org.fenlario.header.pki.HostCertificateService;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceMigrateExtensionPoint;

public class MigrationTlsController implements Component, KvmMigrateTlsExtensionPoint, VmInstanceMigrateExtensionPoint {

    @Autowired
    HostCertificateService hostCertificateService;

    @Autowired
    MigrationTlsPolicy migrationTlsPolicy;

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void preMigrateVm(VmInstanceInventory inv, String destHostUuid, Boolean enableMigrationTls, Completion completion) {
        // A null flag counts as disabled, so the completion succeeds at once and no profile is
        // touched.
        if (!Boolean.TRUE.equals(enableMigrationTls)) {
            completion.success();
            return;
        }

        ensureCertificatesReady(inv.getHostUuid(), destHostUuid, completion);
    }

    /**
     * Returns true only after it has set TLS on the spec; false leaves TLS off, and in strict mode
     * every check after the user-request test throws instead of returning false.
     */
    @Override
    public boolean configureMigrateTls(String vmUuid, String srcHostUuid, String dstHostUuid,
                                       String dstMigrationAddress, KvmMigrateTlsSpec spec) {
        // Without an explicit user request nothing else is checked and false is returned, even
        // under the strict policy.
        if (!Boolean.TRUE.equals(spec.getRequestedByUser())) {
            return false;
        }

        if (!hostCertificateService.isReady(srcHostUuid, "migration")
                || !hostCertificateService.isReady(dstHostUuid, "migration")) {
            if (migrationTlsPolicy.isStrict()) {
                throw new OperationFailureException(Platform.operr(
                        "source host[uuid:%s] or destination host[uuid:%s] migration TLS certificate is not ready",
                        srcHostUuid, dstHostUuid));
            }
            return false;
        }

        // Only destination metadata is needed: its SAN snapshot is matched below and its
        // fingerprint goes into the spec.
        HostCertificateVO dstCert = hostCertificateService.getCertificateMetadata(dstHostUuid, "migration");

        if (dstCert == null) {
            if (migrationTlsPolicy.isStrict()) {
                throw new OperationFailureException(Platform.operr(
                        "cannot enable migration TLS for vm[uuid:%s], destination host[uuid:%s] has no migration certificate",
                        vmUuid, dstHostUuid));
            }
            return false;
        }

        if (!isDestinationSanMatched(dstCert, dstMigrationAddress)) {
            if (migrationTlsPolicy.isStrict()) {
                throw new OperationFailureException(Platform.operr(
                        "cannot enable migration TLS for vm[uuid:%s], destination address[%s] is not covered by host[uuid:%s] certificate SAN[%s]",
                        vmUuid, dstMigrationAddress, dstHostUuid, dstCert.getSanSnapshot()));
            }
            return false;
        }

        spec.setMigrateTls(true);
        // Mutual authentication follows the policy alone, not the request; the expected
        // fingerprint is the one whose SANs were just checked.
        spec.setMutualTls(migrationTlsPolicy.isMutualTls());
        spec.setExpectedDestCertFingerprint(dstCert.getFingerprint());
        return true;
    }

    // repairs the source host profile first, then the destination; outside strict mode failures are tolerated
    private void ensureCertificatesReady(String srcHostUuid, String dstHostUuid, Completion completion) {
        // The destination repair starts only from the source's success callback, so the two
        // repairs run one after the other, never together.
        hostCertificateService.ensureProfile(srcHostUuid, "migration", new Completion(completion) {
            @Override
            public void success() {
                hostCertificateService.ensureProfile(dstHostUuid, "migration", new Completion(completion) {
                    @Override
                    public void success() {
                        // A repair can succeed yet still leave a profile not ready, so readiness
                        // is checked again here; permissive mode succeeds regardless.
                        boolean ready = hostCertificateService.isReady(srcHostUuid, "migration")
                                && hostCertificateService.isReady(dstHostUuid, "migration");
                        if (!ready && migrationTlsPolicy.isStrict()) {
                            completion.fail(Platform.operr(
                                    "source host[uuid:%s] or destination host[uuid:%s] migration TLS certificate is not ready after repair",
                                    srcHostUuid, dstHostUuid));
                            return;
                        }
                        completion.success();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        // In permissive mode a failed repair is swallowed and migration goes on;
                        // configureMigrateTls then declines TLS if the host is still not ready.
                        if (migrationTlsPolicy.isStrict()) {
                            completion.fail(Platform.operr(
                                    "failed to repair migration TLS certificate for destination host[uuid:%s]: %s",
                                    dstHostUuid, errorCode.getDetails()));
                            return;
                        }
                        completion.success();
                    }
                });
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // Failures on the source profile stop the chain here, so the destination is never
                // repaired in that case.
                if (migrationTlsPolicy.isStrict()) {
                    completion.fail(Platform.operr(
                            "failed to repair migration TLS certificate for source host[uuid:%s]: %s",
                            srcHostUuid, errorCode.getDetails()));
                    return;
                }
                completion.success();
            }
        });
    }

    /**
     * Compares the trimmed address with each trimmed comma-separated SAN entry by exact,
     * case-sensitive equality, with no wildcard or range matching. A null certificate, blank
     * address or blank snapshot yields false.
     */
    private boolean isDestinationSanMatched(HostCertificateVO dstCert, String dstMigrationAddress) {
        if (dstCert == null || StringUtils.isBlank(dstMigrationAddress) || StringUtils.isBlank(dstCert.getSanSnapshot())) {
            return false;
        }
        for (String san : dstCert.getSanSnapshot().split(",")) {
            if (StringUtils.trim(dstMigrationAddress).equals(StringUtils.trim(san))) {
                return true;
            }
        }
        return false;
    }
}
