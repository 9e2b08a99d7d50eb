/*
 * Exercises the host certificate service end to end on a booted plug-in. Each test drives it
 * through host connect, ensureProfile, renew, revoke and refreshStatus, then reads the stored
 * migration record back. Host behaviour is varied by editing bus.agents. Removing an entry makes a
 * host unreachable, and putting in a fresh KVMHostAgent gives a host that no longer holds the
 * issued certificate. Tampering or recording agents alter or capture specific commands. The
 * outcome helper turns each asynchronous call into null or an error, because the bus answers
 * in-line.
 */
package org.fenlario.pki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMParser;
import org.junit.jupiter.api.Test;
import org.fenlario.core.PluginHost;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.migration.MigrationTlsSanCollector;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.kvm.KVMHostAgent;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;

class HostCertificateServiceImplTest extends PluginFixture {

    /**
     * An agent that keeps the install commands it is sent.
     */
    static class RecordingAgent extends KVMHostAgent {
        /**
         * Filled in call order, so index 0 is the first install this agent received.
         */
        final List<HostPkiAgentCommands.InstallCmd> installs = new ArrayList<>();

        @Override
        public KVMHostAsyncHttpCallReply call(KVMHostAsyncHttpCallMsg msg) throws Exception {
            // Only install commands are recorded. Every command, recorded or not, is still
            // answered by the normal agent behaviour.
            if (msg.getCommand() instanceof HostPkiAgentCommands.InstallCmd cmd) {
                installs.add(cmd);
            }
            return super.call(msg);
        }
    }

    /**
     * Returns the first PEM object in the text. Callers cast it to the certificate or CRL holder
     * they expect.
     */
    private static Object parsePem(String pem) throws Exception {
        return new PEMParser(new StringReader(pem)).readObject();
    }

    @Test
    void hostConnectIssuesAndInstallsTheMigrationCertificate() throws Exception {
        String host = addHost("198.51.100.11", "192.0.2.11");
        RecordingAgent agent = new RecordingAgent();
        bus.agents.put(host, agent);
        MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.updateValue(true);

        PluginHost.connect(context, host);

        HostCertificateVO vo = record(host);
        assertEquals("Active", vo.getStatus());
        assertEquals("198.51.100.11,192.0.2.11," + host, vo.getSanSnapshot());
        assertNotNull(vo.getNotBefore());
        assertTrue(vo.getNotAfter().after(vo.getNotBefore()));
        assertNotNull(vo.getLastInstallDate());
        X509CertificateHolder cert = (X509CertificateHolder) parsePem(agent.installs.get(0).getCertPemByRole().get("server"));
        // The stored fingerprint is lowercase hex of the SHA-256 digest over the certificate's DER
        // encoding.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())), vo.getFingerprint());
        // The serial is stored as a hex string, so it is parsed with radix 16 before being
        // compared with the certificate's serial.
        assertEquals(new BigInteger(vo.getSerial(), 16), cert.getSerialNumber());
        // The installed certificate's subject is CN=<host uuid>-server, for the server role.
        assertEquals("CN=" + host + "-server", cert.getSubject().toString());
        assertTrue(service.isReady(host, "migration"));
    }

    @Test
    void hostConnectRefreshesAKnownCertificateAndOnlyLogsFailures() {
        String host = addHost("198.51.100.11", null);
        PluginHost.connect(context, host);
        // With migration TLS at its default of off, connect creates no record at all.
        assertNull(record(host), "migration TLS is off by default");

        MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.updateValue(true);
        issue(host);
        // A fresh agent does not hold the issued certificate. The second connect must only
        // refresh, which turns the record Missing and clears its serial.
        bus.agents.put(host, new KVMHostAgent());
        PluginHost.connect(context, host);
        assertEquals("Missing", record(host).getStatus(), "a known record is refreshed, not reissued");
        assertNull(record(host).getSerial());

        String unreachable = addHost("198.51.100.12", null);
        // This host has no agent, so its install fails. Connect still returns normally and leaves
        // the record InstallFailed.
        bus.agents.remove(unreachable);
        PluginHost.connect(context, unreachable);
        assertEquals("InstallFailed", record(unreachable).getStatus());
    }

    @Test
    void ensureProfileIssuesOnceAndReissuesInPlaceWhenNotReady() {
        String host = addHost("198.51.100.11", null);
        String serial = issue(host);
        String uuid = record(host).getUuid();

        // A ready certificate makes ensureProfile a no-op, so the serial it returns is unchanged.
        assertEquals(serial, issue(host), "a ready certificate is not reissued");

        // The new agent has lost the certificate, so ensureProfile finds the record not ready. It
        // reissues a new serial onto the same record uuid.
        bus.agents.put(host, new KVMHostAgent());
        String reissued = issue(host);
        assertNotEquals(serial, reissued);
        assertEquals(uuid, record(host).getUuid());
        assertEquals("Active", record(host).getStatus());
    }

    @Test
    void ensureProfileFailsWhenTheRefreshFailsAndKeepsTheRecord() {
        String host = addHost("198.51.100.11", null);
        String serial = issue(host);
        // With the agent gone, the status refresh inside ensureProfile fails. The call reports an
        // error but keeps the record Active with its old serial and stores the cause in lastError.
        bus.agents.remove(host);

        assertNotNull(outcome(c -> service.ensureProfile(host, "migration", c)));
        assertEquals("Active", record(host).getStatus());
        assertEquals(serial, record(host).getSerial());
        assertTrue(record(host).getLastError().contains("is not connected"));
    }

    @Test
    void renewReissuesOnTheSameRecord() {
        String host = addHost("198.51.100.11", null);
        String serial = issue(host);
        HostCertificateVO before = record(host);

        assertNull(outcome(c -> service.renew(host, "migration", c)));
        HostCertificateVO after = record(host);
        assertEquals(before.getUuid(), after.getUuid());
        assertNotEquals(serial, after.getSerial());
        assertNotEquals(before.getFingerprint(), after.getFingerprint());
        assertEquals("Active", after.getStatus());

        // a second renew that arrives while the first one waits on the agent
        List<ErrorCode> second = new ArrayList<>();
        // While the first renew waits for the CSR response, this hook starts a second renew on the
        // same host. The null placeholder is added before that nested call, so the hook cannot
        // start yet another one.
        bus.agents.put(host, tamperingAgent(HostPkiAgentCommands.GenerateCsrCmd.class,
                HostPkiAgentCommands.GenerateCsrResponse.class, rsp -> {
                    if (second.isEmpty()) {
                        second.add(null);
                        second.set(0, outcome(c -> service.renew(host, "migration", c)));
                    }
                }));
        assertNull(outcome(c -> service.renew(host, "migration", c)));
        // The second renew is refused while the first one is running. The first still completes
        // and leaves the record Active.
        assertTrue(second.get(0).getDetails().contains("is already being issued"));
        assertEquals("Active", record(host).getStatus());
    }

    @Test
    void revokeRevokesAtTheCaThenOnTheAgentThenClearsTheRecord() throws Exception {
        String host = addHost("198.51.100.11", null);
        String serial = issue(host);

        // After revoking, the record keeps Revoked and the reason. Serial, fingerprint, validity
        // and lastError are all cleared.
        assertNull(outcome(c -> service.revoke(host, "migration", "keyCompromise", c)));
        HostCertificateVO vo = record(host);
        assertEquals("Revoked", vo.getStatus());
        assertEquals("keyCompromise", vo.getRevocationReason());
        assertNull(vo.getSerial());
        assertNull(vo.getFingerprint());
        assertNull(vo.getNotBefore());
        assertNull(vo.getNotAfter());
        assertNull(vo.getLastError());
        X509CRLHolder crl = (X509CRLHolder) parsePem(ca.refreshCrl());
        // The CRL from refreshCrl lists the old serial, parsed from its hex form.
        assertNotNull(crl.getRevokedCertificate(new BigInteger(serial, 16)));
        // Revoke also removes the certificate from the agent, so the next status refresh reports
        // Missing.
        assertNull(outcome(c -> service.refreshStatus(host, "migration", c)));
        assertEquals("Missing", record(host).getStatus(), "the agent dropped its certificate");
    }

    @Test
    void revokeFailuresKeepTheSerial() {
        String host = addHost("198.51.100.11", null);
        // Revoking a host and usage with no record succeeds without doing anything.
        assertNull(outcome(c -> service.revoke(host, "migration", "unused", c)), "no record counts as revoked");

        String serial = issue(host);
        bus.agents.remove(host);
        // With the agent unreachable, revoke fails and leaves status and serial as they were.
        assertNotNull(outcome(c -> service.revoke(host, "migration", "superseded", c)));
        assertEquals("Active", record(host).getStatus(), "an agent failure leaves the record untouched");
        assertEquals(serial, record(host).getSerial());

        HostCertificateVO vo = record(host);
        // A serial the CA refuses makes revoke fail with that serial named in the error. The
        // record keeps the serial, stays Active, and stores the same text in lastError.
        vo.setSerial("abc");
        dbf.update(vo);
        ErrorCode refused = outcome(c -> service.revoke(host, "migration", "superseded", c));
        assertTrue(refused.getDetails().contains("serial[abc]"));
        assertEquals("abc", record(host).getSerial());
        assertEquals(refused.getDetails(), record(host).getLastError());
        assertEquals("Active", record(host).getStatus());
    }

    @Test
    void refreshStatusStoresTheAgentStatusAndKeepsItOnFailure() {
        String host = addHost("198.51.100.11", null);
        bus.agents.remove(host);
        // With no record, refreshStatus succeeds without contacting the agent; the agent has been
        // removed here to prove it is never reached.
        assertNull(outcome(c -> service.refreshStatus(host, "migration", c)), "no record: the agent is not asked");

        bus.agents.put(host, new KVMHostAgent());
        issue(host);
        bus.agents.remove(host);
        // A failed refresh keeps the last known status and records the failure in lastError.
        assertNotNull(outcome(c -> service.refreshStatus(host, "migration", c)));
        assertEquals("Active", record(host).getStatus());
        assertNotNull(record(host).getLastError());

        bus.agents.put(host, new KVMHostAgent());
        // A successful refresh from an agent without the certificate stores Missing, clears the
        // certificate fields, and clears lastError.
        assertNull(outcome(c -> service.refreshStatus(host, "migration", c)));
        HostCertificateVO vo = record(host);
        assertEquals("Missing", vo.getStatus());
        assertNull(vo.getSerial());
        assertNull(vo.getFingerprint());
        assertNull(vo.getNotBefore());
        assertNull(vo.getNotAfter());
        assertNull(vo.getLastError());
    }

    @Test
    void readyNeedsActiveAFingerprintAndAFutureNotAfter() {
        String host = addHost("198.51.100.11", null);
        assertFalse(service.isReady(host, "migration"));
        issue(host);
        assertTrue(service.isReady(host, "migration"));
        // Lookups with a blank host uuid or an empty usage return null rather than a record.
        assertNull(service.getCertificateMetadata(" ", "migration"));
        assertNull(service.getCertificateMetadata(host, ""));

        HostCertificateVO vo = record(host);
        // Readiness needs status Active, a non-blank fingerprint, and a notAfter that is either
        // null or in the future. Each step below breaks one of these conditions.
        vo.setNotAfter(null);
        dbf.update(vo);
        assertTrue(service.isReady(host, "migration"), "no notAfter counts as unexpired");
        // One second in the past is already expired.
        vo.setNotAfter(new Timestamp(System.currentTimeMillis() - 1000));
        dbf.update(vo);
        assertFalse(service.isReady(host, "migration"));
        vo.setNotAfter(null);
        vo.setFingerprint(" ");
        dbf.update(vo);
        assertFalse(service.isReady(host, "migration"));
        vo.setFingerprint("ab");
        vo.setStatus("Renewing");
        dbf.update(vo);
        assertFalse(service.isReady(host, "migration"));
    }

    @Test
    void aCsrFailureLeavesInstallFailedAndReleasesTheLock() {
        String host = addHost("198.51.100.11", null);
        bus.agents.remove(host);

        // A failed CSR step still leaves a record, marked InstallFailed with the cause. It also
        // releases the per-record issue lock, so the later issue below can proceed.
        assertNotNull(outcome(c -> service.ensureProfile(host, "migration", c)));
        assertEquals("InstallFailed", record(host).getStatus());
        assertTrue(record(host).getLastError().contains("is not connected"));
        assertTrue(service.issueLocks.isEmpty());

        bus.agents.put(host, new KVMHostAgent());
        issue(host);
        assertEquals("Active", record(host).getStatus());
    }

    @Test
    void issueAndInstallFailuresLeaveInstallFailed() {
        String host = addHost("198.51.100.11", null);
        // A CSR response that is not a PKCS#10 request makes issuing fail, and the record becomes
        // InstallFailed.
        bus.agents.put(host, tamperingAgent(HostPkiAgentCommands.GenerateCsrCmd.class,
                HostPkiAgentCommands.GenerateCsrResponse.class, rsp -> rsp.setCsrPem("no CSR")));
        assertNotNull(outcome(c -> service.ensureProfile(host, "migration", c)));
        assertEquals("InstallFailed", record(host).getStatus());
        assertTrue(record(host).getLastError().contains("PKCS#10"));

        // The install goes to a separate agent instance whose pending key differs from the one
        // that made the CSR. The agent therefore rejects the certificate.
        bus.agents.put(host, new KVMHostAgent() {
            @Override
            public KVMHostAsyncHttpCallReply call(KVMHostAsyncHttpCallMsg msg) throws Exception {
                // another key than the one the CSR was made with
                return msg.getCommand() instanceof HostPkiAgentCommands.InstallCmd ? new KVMHostAgent().call(msg) : super.call(msg);
            }
        });
        assertNotNull(outcome(c -> service.renew(host, "migration", c)));
        assertEquals("InstallFailed", record(host).getStatus());
        assertTrue(record(host).getLastError().contains("does not match a pending key"));
        assertTrue(service.issueLocks.isEmpty());
    }

    @Test
    void aDuplicatePersistFromAnotherWriterSucceedsWithThatRow() {
        // An uuid that no host has, so nothing else touches the record while the test runs.
        String host = "not-a-known-host";
        HostCertificateVO rival = new HostCertificateVO();
        rival.setUuid("rival");
        rival.setHostUuid(host);
        rival.setUsage("migration");
        // collected after the record was checked for, before it is persisted
        context.registerBean(MigrationTlsSanCollector.class, () -> hostUuid -> {
            dbf.persist(rival);
            return null;
        });

        // ensureProfile adopts the rival row instead of failing. The row has no serial, because
        // the collector returned no SAN, and the lock is released.
        assertNull(outcome(c -> service.ensureProfile(host, "migration", c)));
        assertEquals("rival", record(host).getUuid());
        assertNull(record(host).getSerial());
        assertTrue(service.issueLocks.isEmpty());
    }
}
