/*
 * Checks the migration TLS extensions as the plug-in registers them, each taken as the first entry
 * of its extension list. Pre-migrate repair is checked for both hosts, along with the TLS spec
 * that configureMigrateTls fills in and the SAN list built per host. Config defaults, policy
 * validation and the printed start-up run are also checked. The permissive and strict policies are
 * compared throughout. Permissive falls back quietly, while strict turns the same conditions into
 * errors.
 */
package org.fenlario.pki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.fenlario.core.PluginHost;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.migration.KvmMigrateTlsExtensionPoint;
import org.fenlario.header.migration.KvmMigrateTlsSpec;
import org.fenlario.header.migration.MigrationTlsSanCollector;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceMigrateExtensionPoint;
import org.fenlario.kvm.KVMHostAgent;

class MigrationTlsTest extends PluginFixture {

    /**
     * Runs the pre-migrate hook with a VM whose source is src and returns null or its error. The
     * flag may be null, false or true.
     */
    private ErrorCode preMigrate(String src, String dst, Boolean enableMigrationTls) {
        VmInstanceInventory vm = new VmInstanceInventory();
        vm.setHostUuid(src);
        VmInstanceMigrateExtensionPoint ext = context.getBean(PluginRegistry.class)
                .getExtensionList(VmInstanceMigrateExtensionPoint.class).get(0);
        return outcome(c -> ext.preMigrateVm(vm, dst, enableMigrationTls, c));
    }

    /**
     * Returns whether TLS was set up for this migration. The spec is filled in place only when the
     * result is true.
     */
    private boolean configure(String src, String dst, String address, KvmMigrateTlsSpec spec) {
        return context.getBean(PluginRegistry.class).getExtensionList(KvmMigrateTlsExtensionPoint.class).get(0)
                .configureMigrateTls("vm", src, dst, address, spec);
    }

    private List<String> san(String hostUuid) {
        return context.getBean(PluginRegistry.class).getExtensionList(MigrationTlsSanCollector.class).get(0)
                .collectSanForHost(hostUuid);
    }

    /**
     * A spec marked as requested by the user. Tests show that configureMigrateTls leaves an
     * unrequested spec alone.
     */
    private static KvmMigrateTlsSpec requested() {
        KvmMigrateTlsSpec spec = new KvmMigrateTlsSpec();
        spec.setRequestedByUser(true);
        return spec;
    }

    /**
     * The state of a spec that configureMigrateTls declined to fill.
     */
    private static void assertUntouched(KvmMigrateTlsSpec spec) {
        assertFalse(spec.isMigrateTls());
        assertFalse(spec.isMutualTls());
        assertNull(spec.getExpectedDestCertFingerprint());
    }

    @Test
    void preMigrateRepairsBothHostsOnlyWhenTlsIsEnabled() {
        String src = addHost("198.51.100.11", "192.0.2.11");
        String dst = addHost("198.51.100.12", "192.0.2.12");
        // A null or false flag skips repair entirely, so no record appears even for the source.
        assertNull(preMigrate(src, dst, null));
        assertNull(preMigrate(src, dst, false));
        assertNull(record(src));

        // With the flag true, both hosts are issued migration certificates before the migration
        // proceeds.
        assertNull(preMigrate(src, dst, true));
        assertTrue(service.isReady(src, "migration"));
        assertTrue(service.isReady(dst, "migration"));
    }

    @Test
    void preMigrateFailsOnARepairFailureOnlyWhenStrict() {
        String src = addHost("198.51.100.11", null);
        String dst = addHost("198.51.100.12", null);
        bus.agents.remove(src);
        // Under permissive, a repair failure on the source does not stop the migration.
        assertNull(preMigrate(src, dst, true), "permissive goes ahead");

        MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("strict");
        // Under strict, the error names the host that failed, source first. Once the source works,
        // a failing destination is reported as such.
        assertTrue(preMigrate(src, dst, true).getDetails().contains("source host[uuid:" + src + "]"));

        bus.agents.put(src, new KVMHostAgent());
        bus.agents.remove(dst);
        assertTrue(preMigrate(src, dst, true).getDetails().contains("destination host[uuid:" + dst + "]"));
    }

    @Test
    void preMigrateFailsOnAHostStillNotReadyOnlyWhenStrict() {
        String src = addHost("198.51.100.11", null);
        String dst = addHost("198.51.100.12", null);
        // The destination agent always reports Pending. Repair therefore cannot make it ready,
        // which permissive ignores and strict rejects.
        bus.agents.put(dst, tamperingAgent(HostPkiAgentCommands.StatusCmd.class,
                HostPkiAgentCommands.StatusResponse.class, rsp -> rsp.setStatus("Pending")));
        assertNull(preMigrate(src, dst, true));
        assertFalse(service.isReady(dst, "migration"));

        MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("strict");
        assertTrue(preMigrate(src, dst, true).getDetails().contains("not ready after repair"));
    }

    @Test
    void configureMigrateTlsWithBothHostsReadyAndTheAddressInTheSan() {
        String src = addHost("198.51.100.11", "192.0.2.11");
        String dst = addHost("198.51.100.12", "192.0.2.12");
        issue(src);
        issue(dst);
        // With mutual auth turned off, the filled spec asks for TLS without a client certificate.
        MigrationTlsGlobalConfig.MIGRATE_TLS_MUTUAL_AUTH.updateValue(false);

        KvmMigrateTlsSpec notRequested = new KvmMigrateTlsSpec();
        // An unrequested spec returns false even though both hosts are ready and the address is in
        // the SAN.
        assertFalse(configure(src, dst, "192.0.2.12", notRequested));
        assertUntouched(notRequested);

        KvmMigrateTlsSpec spec = requested();
        assertTrue(configure(src, dst, "192.0.2.12", spec));
        assertTrue(spec.isMigrateTls());
        assertFalse(spec.isMutualTls());
        // The expected fingerprint is taken from the destination's stored record.
        assertEquals(record(dst).getFingerprint(), spec.getExpectedDestCertFingerprint());
    }

    @Test
    void configureMigrateTlsFallsBackWhenPermissiveAndThrowsWhenStrict() {
        String src = addHost("198.51.100.11", "192.0.2.11");
        String dst = addHost("198.51.100.12", "192.0.2.12");
        issue(src);

        KvmMigrateTlsSpec spec = requested();
        assertFalse(configure(src, dst, "192.0.2.12", spec), "destination not ready");
        issue(dst);
        assertFalse(configure(src, dst, "192.0.2.99", spec), "address not in the SAN");
        assertUntouched(spec);

        MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("strict");
        // Under strict, the same conditions throw. The message names the uncovered address or the
        // host that is not ready, and the spec still stays untouched.
        assertTrue(assertThrows(OperationFailureException.class, () -> configure(src, dst, "192.0.2.99", spec))
                .getMessage().contains("is not covered by"));
        assertTrue(assertThrows(OperationFailureException.class, () -> configure(src, "unknown", "192.0.2.12", spec))
                .getMessage().contains("is not ready"));
        assertUntouched(spec);
    }

    @Test
    void sanIsTheManagementIpOneAddressInTheMigrateCidrAndTheUuid() {
        String inside = addHost("192.0.2.10", "192.0.2.20");
        assertEquals(List.of("192.0.2.10", inside), san(inside), "the management IP comes first and once");

        String outside = addHost("198.51.100.11", "203.0.113.5,192.0.2.7,192.0.2.8");
        assertEquals(List.of("198.51.100.11", "192.0.2.7", outside), san(outside));

        String noMatch = addHost("198.51.100.12", "203.0.113.6");
        assertEquals(List.of("198.51.100.12", noMatch), san(noMatch));

        // This cluster uuid has no CIDR tag, so a host added to it gets only its management IP and
        // uuid.
        clusterUuid = "a cluster without a migrate CIDR";
        String noCidr = addHost("198.51.100.13", "192.0.2.13");
        assertEquals(List.of("198.51.100.13", noCidr), san(noCidr));

        // An unknown host yields an empty list rather than an error.
        assertTrue(san("unknown").isEmpty());
    }

    @Test
    void kvmConfigsHaveTheirDefaultsAndThePolicyTakesOnlyItsValues() {
        MigrationTlsPolicy policy = context.getBean(MigrationTlsPolicy.class);
        // Defaults are TLS disabled, mutual TLS on, the permissive policy, and a minimum TLS
        // version of TLSv1.2.
        assertFalse(MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.value(Boolean.class));
        assertTrue(policy.isMutualTls());
        assertFalse(policy.isStrict());
        assertEquals("TLSv1.2", MigrationTlsGlobalConfig.MIGRATE_TLS_MIN_VERSION.value(String.class));

        MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("strict");
        assertTrue(policy.isStrict());
        // Policy values are matched case-sensitively. A rejected update throws and keeps the
        // previous value, strict.
        assertThrows(OperationFailureException.class, () -> MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("Strict"));
        assertEquals("strict", MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.value(String.class));
    }

    @Test
    void theStartPrintsTwoActiveRecordsAndATlsSpec() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            PluginHost.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // The start-up run prints a record for each host plus the TLS spec it built. Both records
        // must be Active, and the spec asks for mutual TLS.
        assertTrue(text.contains("source host migration certificate record") && text.contains("destination host migration"));
        // Splitting on the marker counts its occurrences.
        assertEquals(2, text.split("status=Active").length - 1);
        assertTrue(text.contains("san=198.51.100.12,192.0.2.12,"));
        assertTrue(text.contains("spec: migrateTls=true mutualTls=true expectedDestCertFingerprint="));
    }
}
