/*
 * Manages one certificate record per host and usage, and drives issuing, renewing, revoking and
 * status refresh through the host agent and the local PKI service. A new certificate goes through
 * these steps in order: take an in-process key lock, save the record, have the agent generate a
 * CSR, send IssueHostCertMsg and then InstallHostCertMsg to the PKI service, and finally refresh
 * the status from the agent. Every step is asynchronous and reports through a Completion. A failed
 * step marks the record InstallFailed instead of deleting it, so ensureProfile can later issue
 * again. When migration TLS is enabled, connecting a host starts the same flow without ever
 * failing the connection.
 */
package org.fenlario.pki;

import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.Component;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.migration.MigrationTlsSanCollector;
import org.fenlario.header.pki.HostCertProfile;
import org.fenlario.header.pki.HostCertificateService;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostCertificateVO_;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.header.pki.HostPkiService;
import org.fenlario.header.pki.PkiCaVO;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.utils.ExceptionDSL;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class HostCertificateServiceImpl implements HostCertificateService, Component, HostAfterConnectedExtensionPoint {
    static final CLogger logger = Utils.getLogger(HostCertificateServiceImpl.class);

    /**
     * One monitor per "hostUuid:usage" key, for example "h1:migration", held while an issue for
     * that key is in flight. Every exit path of issueAndInstall removes it with remove(key, lock),
     * so a monitor another call has since put under the same key is not dropped.
     */
    final ConcurrentHashMap<String, Object> issueLocks = new ConcurrentHashMap<>();

    /**
     * Both roles go to the agent in every generate-csr command, whatever the usage. The list is
     * unmodifiable because this one shared instance is handed to every command.
     */
    static final List<String> MIGRATION_ROLES =
            Collections.unmodifiableList(Arrays.asList("server", "client"));

    /**
     * Used for every read and write of HostCertificateVO rows and as the source of the SQL
     * timestamps in lastOpDate and createDate.
     */
    @Autowired
    DatabaseFacade dbf;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    HostPkiService hostPkiService;
    @Autowired
    CloudBus bus;

    /**
     * Nothing to set up or tear down, so start and stop both report success.
     */
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void afterHostConnected(HostInventory host) {
        // Public methods must never propagate; keep reconnect best-effort.
        if (!MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.value(Boolean.class)) {
            return;
        }
        // This catch covers only exceptions thrown before the first asynchronous send, such as a
        // failed lookup. Later failures arrive through logOnly.
        try {
            // Issue a certificate when none exists yet, otherwise refresh the known one.
            HostCertificateVO vo = getCertificateMetadata(host.getUuid(), "migration");
            // The parent is null and a failure is only logged, so an error in this bootstrap never
            // reaches the caller that is connecting the host.
            final Completion logOnly = new Completion(null) {
                @Override
                public void success() { /* no-op */ }

                @Override
                public void fail(ErrorCode errorCode) {
                    logger.warn(String.format(
                            "Host PKI bootstrap failed on reconnect for host[uuid:%s]: %s; Host connection proceeds",
                            host.getUuid(), errorCode));
                }
            };
            // With no record, ensureProfile reads it again, finds none and issues with status
            // Pending. With a record, only the agent's status is reconciled and no reissue starts
            // here.
            if (vo == null) {
                ensureProfile(host.getUuid(), "migration", logOnly);
            } else {
                refreshStatus(host.getUuid(), "migration", logOnly);
            }
        } catch (Throwable t) {
            logger.warn(String.format(
                    "unexpected error while bootstrapping Host PKI on host[uuid:%s] connected, host reconnect is not affected: %s",
                    host.getUuid(), t.getMessage()), t);
        }
    }

    /**
     * Makes a usable certificate exist. A missing record leads to a first issue. An existing
     * record is refreshed from the agent first and then checked with isReady, which reads the
     * freshly updated row. If the check fails, the certificate is reissued over that row with
     * status Renewing. Example: a row whose notAfter is in the past stays unusable after the
     * refresh, so issueAndInstall runs with that row.
     */
    @Override
    public void ensureProfile(String hostUuid, String usage, Completion completion) {
        HostCertificateVO vo = getCertificateMetadata(hostUuid, usage);
        if (vo == null) {
            // No certificate yet: issue and install a new one.
            issueAndInstall(hostUuid, usage, null, "Pending", completion);
        } else {
            refreshStatus(hostUuid, usage, new Completion(completion) {
                @Override
                public void success() {
                    if (isReady(hostUuid, usage)) {
                        completion.success();
                    } else {
                        // Certificate exists but is not usable (status not Active, blank
                        // fingerprint or expired): issue a new one.
                        issueAndInstall(hostUuid, usage, getCertificateMetadata(hostUuid, usage), "Renewing", completion);
                    }
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    // Preserve existing metadata and report failure — do not overwrite with Pending.
                    completion.fail(errorCode);
                }
            });
        }
    }

    /**
     * Reissues unconditionally. If no record exists, existing is null, so issueAndInstall treats
     * this as a first issue: it skips the work when a valid Active certificate appeared meanwhile,
     * and otherwise persists a new row whose status starts as Renewing.
     */
    @Override
    public void renew(String hostUuid, String usage, Completion completion) {
        issueAndInstall(hostUuid, usage, getCertificateMetadata(hostUuid, usage), "Renewing", completion);
    }

    /**
     * Does the steps in this order: revoke the serial at the CA, tell the agent to remove the
     * local certificate, then clear the record. A missing record counts as already revoked. The
     * row is kept with status Revoked rather than deleted, so isReady returns false and a later
     * ensureProfile reissues over it.
     */
    @Override
    public void revoke(String hostUuid, String usage, String reason, Completion completion) {
        HostCertificateVO vo = getCertificateMetadata(hostUuid, usage);
        if (vo == null) {
            completion.success();
            return;
        }
        try {
            hostPkiService.revokeHostCert(vo.getSerial(), reason);
        } catch (Throwable t) {
            // Keep the serial so a retry can still revoke.
            vo.setLastError(t.getMessage());
            dbf.update(vo);
            completion.fail(Platform.operr(t.getMessage()));
            return;
        }
        // Serial clearing is deferred until the revoke-local command confirms success.
        HostPkiAgentCommands.RevokeLocalCmd cmd = new HostPkiAgentCommands.RevokeLocalCmd();
        cmd.setUsage(usage);
        // sendToAgent reacts only to the reply's success flag. The body of RevokeLocalResponse is
        // never read, so a successful transport reply is enough to clear the record.
        sendToAgent(hostUuid, "/host/pki/revoke-local", cmd,
                HostPkiAgentCommands.RevokeLocalResponse.class, new Completion(completion) {
                    @Override
                    public void success() {
                        // The serial, validity, fingerprint and last error are cleared together.
                        // The reason is kept, so the row keeps a record of why the certificate was
                        // revoked.
                        vo.setStatus("Revoked");
                        vo.setSerial(null);
                        vo.setRevocationReason(reason);
                        vo.setNotBefore(null);
                        vo.setNotAfter(null);
                        vo.setFingerprint(null);
                        vo.setLastError(null);
                        vo.setLastOpDate(dbf.getCurrentSqlTime());
                        dbf.update(vo);
                        completion.success();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        completion.fail(errorCode);
                    }
                });
    }

    /**
     * Brings the stored status in line with what the host agent reports. With no record there is
     * nothing to compare, and the call succeeds without contacting the host. Only the status
     * changes here; serial, fingerprint and validity are never filled in, only cleared when the
     * agent reports Missing.
     */
    @Override
    public void refreshStatus(String hostUuid, String usage, Completion completion) {
        HostCertificateVO vo = getCertificateMetadata(hostUuid, usage);
        if (vo == null) {
            completion.success();
            return;
        }
        HostPkiAgentCommands.StatusCmd cmd = new HostPkiAgentCommands.StatusCmd();
        cmd.setUsage(usage);
        KVMHostAsyncHttpCallMsg msg = buildMsg(hostUuid, "/host/pki/status", cmd);
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply r) {
                if (!r.isSuccess()) {
                    // Preserve existing metadata and report refresh failure.
                    recordRefreshError(vo, r.getError().toString());
                    completion.fail(r.getError());
                    return;
                }
                KVMHostAsyncHttpCallReply reply = r.castReply();
                HostPkiAgentCommands.StatusResponse rsp =
                        reply.toResponse(HostPkiAgentCommands.StatusResponse.class);
                // A null status means either no response body or a body without a status; both are
                // treated as an unknown state, not as a change.
                String status = rsp == null ? null : rsp.getStatus();
                if (status == null) {
                    // Agent could not provide authoritative state: preserve existing
                    // metadata and surface the refresh failure.
                    recordRefreshError(vo, "local status probe returned no result");
                    completion.fail(Platform.operr("local status probe returned no result"));
                    return;
                }
                // Tracks whether anything differs, so the row and its lastOpDate are written only
                // when something changed. Example: if the agent reports Active and the row is
                // already Active, nothing is written.
                boolean changed = false;
                if (!Objects.equals(vo.getStatus(), status)) {
                    vo.setStatus(status);
                    changed = true;
                }
                // Example: the stored row is Active with serial s1, and the agent reports Missing.
                // The status becomes Missing, and the serial, fingerprint, notBefore, notAfter and
                // lastError are all nulled in one update.
                if ("Missing".equals(status)) {
                    // Nothing is installed on the host: drop the stale certificate details.
                    if (vo.getSerial() != null) {
                        vo.setSerial(null);
                        changed = true;
                    }
                    if (vo.getFingerprint() != null) {
                        vo.setFingerprint(null);
                        changed = true;
                    }
                    if (vo.getNotBefore() != null) {
                        vo.setNotBefore(null);
                        changed = true;
                    }
                    if (vo.getNotAfter() != null) {
                        vo.setNotAfter(null);
                        changed = true;
                    }
                    if (vo.getLastError() != null) {
                        vo.setLastError(null);
                        changed = true;
                    }
                }
                if (changed) {
                    vo.setLastOpDate(dbf.getCurrentSqlTime());
                    dbf.update(vo);
                }
                completion.success();
            }
        });
    }

    /**
     * Issues a certificate and installs it on the host for one key, for example "h1:migration".
     * existing is null for a first issue and otherwise the row to overwrite. initialStatus is
     * stored until the final refresh replaces it with the agent's view. Each failure branch marks
     * the row InstallFailed, once a row exists, and removes this call's lock before reporting.
     */
    private void issueAndInstall(String hostUuid, String usage, HostCertificateVO existing, String initialStatus,
                                 Completion completion) {
        // Example: host h1 with usage migration gives the key "h1:migration", which issueLocks
        // shares with every other call for that pair.
        String lockKey = hostUuid + ":" + usage;
        Object lock = new Object();
        // A second call for the same key fails at once instead of waiting. Only the caller whose
        // putIfAbsent returned null goes on.
        if (issueLocks.putIfAbsent(lockKey, lock) != null) {
            completion.fail(Platform.operr("certificate of host[uuid:%s] for usage[%s] is already being issued", hostUuid, usage));
            return;
        }
        // Exclusion comes from the putIfAbsent above. The monitor is the object this call just
        // created.
        synchronized (lock) {
            // Single-flight within the process; cross-process concurrency is bounded by
            // the DB unique (host_uuid, usage) and resolved via compare-and-advertise below.
            if (existing == null) {
                // Only a first issue reads the row again, because another process may have created
                // it since the caller looked.
                HostCertificateVO again = getCertificateMetadata(hostUuid, usage);
                // A certificate counts as valid here if it is Active and has a notAfter in the
                // future. Unlike isReady, the fingerprint is not checked, and a null notAfter
                // counts as not valid.
                if (again != null && "Active".equals(again.getStatus())
                        && again.getNotAfter() != null
                        && again.getNotAfter().after(new Timestamp(new Date().getTime()))) {
                    // Lost race: another process already installed a valid cert while we were
                    // coordinating; skip the extra issue/install round-trip.
                    issueLocks.remove(lockKey, lock);
                    completion.success();
                    return;
                }
            }
        }

        final PkiCaVO ca;
        final List<String> san;
        try {
            ca = hostPkiService.ensureGlobalHostCa();
            san = collectSan(hostUuid, usage);
        } catch (Throwable t) {
            issueLocks.remove(lockKey, lock);
            if (existing != null) {
                markInstallFailed(existing, t.getMessage());
            }
            completion.fail(Platform.operr(t.getMessage()));
            return;
        }

        // Renewals reuse the existing row and keep its uuid, host, usage and createDate. Only a
        // new row gets a fresh uuid and a creation time.
        final HostCertificateVO vo = existing == null ? new HostCertificateVO() : existing;
        if (existing == null) {
            vo.setUuid(Platform.getUuid());
            vo.setHostUuid(hostUuid);
            vo.setUsage(usage);
            vo.setCreateDate(dbf.getCurrentSqlTime());
        }
        vo.setCaUuid(ca.getUuid());
        vo.setStatus(initialStatus);
        vo.setSanSnapshot(StringUtils.join(san, ","));
        vo.setLastError(null);
        vo.setLastOpDate(dbf.getCurrentSqlTime());
        if (existing == null) {
            try {
                // Compare-and-advertise: the DB unique (host_uuid, usage) is the source
                // of truth; only the winner advertises and installs.
                dbf.persist(vo);
            } catch (Exception e) {
                issueLocks.remove(lockKey, lock);
                // A duplicate-key error means another process saved the same host and usage first.
                // That counts as success, provided the winner's row can now be read.
                if (ExceptionDSL.isCausedBy(e, SQLIntegrityConstraintViolationException.class, "Duplicate entry")) {
                    HostCertificateVO lost = getCertificateMetadata(hostUuid, usage);
                    if (lost != null) {
                        completion.success();
                    } else {
                        completion.fail(Platform.operr(e.getMessage()));
                    }
                } else {
                    completion.fail(Platform.operr(e.getMessage()));
                }
                return;
            }
        } else {
            dbf.update(vo);
        }

        // The subject is "CN=" plus the host uuid. The key type is fixed to RSA_2048. The SAN list
        // is the one already saved in sanSnapshot.
        HostPkiAgentCommands.GenerateCsrCmd csrCmd = new HostPkiAgentCommands.GenerateCsrCmd();
        csrCmd.setUsage(usage);
        csrCmd.setSubject("CN=" + hostUuid);
        csrCmd.setSanList(san);
        csrCmd.setKeyAlgorithm("RSA_2048");
        csrCmd.setRoles(MIGRATION_ROLES);
        KVMHostAsyncHttpCallMsg csrMsg = buildMsg(hostUuid, "/host/pki/generate-csr", csrCmd);
        bus.send(csrMsg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply r) {
                if (!r.isSuccess()) {
                    markInstallFailed(vo, r.getError().toString());
                    issueLocks.remove(lockKey, lock);
                    completion.fail(r.getError());
                    return;
                }
                KVMHostAsyncHttpCallReply reply = r.castReply();
                HostPkiAgentCommands.GenerateCsrResponse resp =
                        reply.toResponse(HostPkiAgentCommands.GenerateCsrResponse.class);
                // A successful reply with no readable body cannot supply a CSR, so it is handled
                // like an agent error.
                if (resp == null) {
                    markInstallFailed(vo, "generate-csr returned no result");
                    issueLocks.remove(lockKey, lock);
                    completion.fail(Platform.operr("generate-csr returned no result"));
                    return;
                }

                // The profile's role comes from the agent's action. Example: action "server" on
                // host h1 gives the subject "CN=h1-server" with the roles list ["server"].
                CsrSpec spec = new CsrSpec();
                spec.csrPem = resp.getCsrPem();
                spec.usage = usage;
                spec.profile = buildProfile(usage, hostUuid, san, resp.getAction());

                IssueHostCertMsg issueMsg = new IssueHostCertMsg();
                issueMsg.setCsrSpec(spec);
                issueMsg.setCaUuid(ca.getUuid());
                issueMsg.setForUuid(hostUuid);
                issueMsg.setVOClassName(HostCertificateVO.class.getName());
                // Routes both PKI messages to PkiConstants.SERVICE_ID on the local node, not to
                // the host's own service.
                bus.makeLocalServiceId(issueMsg, PkiConstants.SERVICE_ID);
                bus.send(issueMsg, new CloudBusCallBack(completion) {
                    @Override
                    public void run(MessageReply r2) {
                        if (!r2.isSuccess()) {
                            markInstallFailed(vo, r2.getError().toString());
                            issueLocks.remove(lockKey, lock);
                            completion.fail(r2.getError());
                            return;
                        }
                        // The issuance is tracked under the certificate record's uuid.
                        String issuanceUuid = vo.getUuid();
                        InstallHostCertMsg installMsg = new InstallHostCertMsg();
                        installMsg.setIssuanceUuid(issuanceUuid);
                        bus.makeLocalServiceId(installMsg, PkiConstants.SERVICE_ID);
                        bus.send(installMsg, new CloudBusCallBack(completion) {
                            @Override
                            public void run(MessageReply r3) {
                                if (!r3.isSuccess()) {
                                    // Keep the advertised record as a failed install so
                                    // retries remain possible.
                                    markInstallFailed(vo, r3.getError().toString());
                                    issueLocks.remove(lockKey, lock);
                                    completion.fail(r3.getError());
                                    return;
                                }
                                // The lock is released before the final refresh, so another issue
                                // for this key may start while the refresh is still in progress.
                                // The refresh result is passed on unchanged.
                                issueLocks.remove(lockKey, lock);
                                // Pick up the state the agent reports after the install.
                                refreshStatus(hostUuid, usage, new Completion(completion) {
                                    @Override
                                    public void success() {
                                        completion.success();
                                    }

                                    @Override
                                    public void fail(ErrorCode errorCode) {
                                        completion.fail(errorCode);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Requires a record that is Active, has a non-blank fingerprint, and has a notAfter that is
     * either absent or later than now. Example: notAfter equal to the current instant fails,
     * because after() is strict. A null notAfter passes.
     */
    @Override
    public boolean isReady(String hostUuid, String usage) {
        HostCertificateVO vo = getCertificateMetadata(hostUuid, usage);
        if (vo == null) {
            return false;
        }
        if (!"Active".equals(vo.getStatus())) {
            return false;
        }
        if (StringUtils.isBlank(vo.getFingerprint())) {
            return false;
        }
        Timestamp now = new Timestamp(new Date().getTime());
        if (vo.getNotAfter() != null && !vo.getNotAfter().after(now)) {
            return false;
        }
        return true;
    }

    /**
     * A blank host uuid or usage returns null without a query. Callers treat null as "no
     * certificate", so blank input leads to issuing or to a no-op rather than to an error.
     */
    @Override
    public HostCertificateVO getCertificateMetadata(String hostUuid, String usage) {
        if (StringUtils.isBlank(hostUuid) || StringUtils.isBlank(usage)) {
            return null;
        }
        return Q.New(HostCertificateVO.class)
                .eq(HostCertificateVO_.hostUuid, hostUuid)
                .eq(HostCertificateVO_.usage, usage)
                .find();
    }

    /**
     * Only the migration usage gets SANs. Collectors are asked in registry order, and the first
     * one that returns a non-empty list wins, so the later ones are not consulted. If none returns
     * anything, the result is an empty, modifiable list.
     */
    private List<String> collectSan(String hostUuid, String usage) {
        if (!"migration".equals(usage)) {
            return new ArrayList<>();
        }
        for (MigrationTlsSanCollector collector : pluginRgty.getExtensionList(MigrationTlsSanCollector.class)) {
            List<String> collected = collector.collectSanForHost(hostUuid);
            if (collected != null && !collected.isEmpty()) {
                return collected;
            }
        }
        return new ArrayList<>();
    }

    /**
     * The target service is chosen from the host's resource uuid, so the command reaches the
     * service that owns that host, which carries it over HTTP to the path on the agent.
     */
    final KVMHostAsyncHttpCallMsg buildMsg(String hostUuid, String path, Object cmd) {
        KVMHostAsyncHttpCallMsg msg = new KVMHostAsyncHttpCallMsg();
        msg.setHostUuid(hostUuid);
        msg.setPath(path);
        msg.setCommand(cmd);
        bus.makeTargetServiceIdByResourceUuid(msg, "host", hostUuid);
        return msg;
    }

    /**
     * Sends the command and turns the bus reply into a plain success or failure for the
     * completion. responseClass is not used to parse the reply.
     */
    private <T> void sendToAgent(String hostUuid, String path, Object cmd, Class<T> responseClass, Completion completion) {
        KVMHostAsyncHttpCallMsg msg = buildMsg(hostUuid, path, cmd);
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply r) {
                if (!r.isSuccess()) {
                    completion.fail(r.getError());
                    return;
                }
                completion.success();
            }
        });
    }

    /**
     * Builds the profile sent with the issue request. The subject combines the host uuid with the
     * single role, and the SAN list is passed on as given.
     */
    final HostCertProfile buildProfile(String usage, String hostUuid, List<String> san, String role) {
        HostCertProfile p = new HostCertProfile();
        p.setUsage(usage);
        p.setSubjectDn(String.format("CN=%s-%s", hostUuid, role));
        p.setSubjectAlternativeNames(san);
        p.setRoles(Collections.singletonList(role));
        return p;
    }

    /**
     * Unlike markInstallFailed, this keeps the stored status and records only the error and the
     * time. A failed refresh therefore does not change the outcome of isReady.
     */
    final void recordRefreshError(HostCertificateVO vo, String error) {
        vo.setLastError(error);
        vo.setLastOpDate(dbf.getCurrentSqlTime());
        dbf.update(vo);
        logger.warn(String.format("Host PKI certificate status refresh failed[host:%s, usage:%s, status:%s]: %s",
                vo.getHostUuid(), vo.getUsage(), vo.getStatus(), error));
    }

    /**
     * Setting InstallFailed makes isReady return false, so the next ensureProfile refreshes the
     * row and reissues over it with status Renewing, unless the agent reports a different status
     * first.
     */
    final void markInstallFailed(HostCertificateVO vo, String error) {
        vo.setStatus("InstallFailed");
        vo.setLastError(error);
        vo.setLastOpDate(dbf.getCurrentSqlTime());
        dbf.update(vo);
        logger.warn(String.format("Host PKI certificate install failed[host:%s, usage:%s]: %s",
                vo.getHostUuid(), vo.getUsage(), error));
    }

    /**
     * Returns the earlier of two timestamps and ignores a null one, so with one null argument the
     * result is the other. Equal values return a.
     */
    final Timestamp earliest(Timestamp a, Timestamp b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.before(a) ? b : a;
    }

    /**
     * Returns the later of two timestamps with the same null handling. Equal values return a.
     */
    final Timestamp latest(Timestamp a, Timestamp b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.after(a) ? b : a;
    }

    /**
     * A static forwarder to the private issueAndInstall. It passes the arguments through with no
     * checks of its own.
     */
    static void access$1(HostCertificateServiceImpl self, String hostUuid, String usage, HostCertificateVO existing,
                         String initialStatus, Completion completion) {
        self.issueAndInstall(hostUuid, usage, existing, initialStatus, completion);
    }

    /**
     * This and the *_aroundBody helpers below take a JoinPoint they do not read, and forward the
     * remaining arguments to the named method on self.
     */
    static void ensureProfile_aroundBody0(HostCertificateServiceImpl self, String hostUuid, String usage,
                                          Completion completion, JoinPoint joinPoint) {
        self.ensureProfile(hostUuid, usage, completion);
    }

    /**
     * Forwards to renew on self. The join point is not read.
     */
    static void renew_aroundBody2(HostCertificateServiceImpl self, String hostUuid, String usage,
                                  Completion completion, JoinPoint joinPoint) {
        self.renew(hostUuid, usage, completion);
    }

    /**
     * Forwards to revoke on self with the reason unchanged.
     */
    static void revoke_aroundBody4(HostCertificateServiceImpl self, String hostUuid, String usage, String reason,
                                   Completion completion, JoinPoint joinPoint) {
        self.revoke(hostUuid, usage, reason, completion);
    }

    /**
     * Forwards to refreshStatus on self.
     */
    static void refreshStatus_aroundBody6(HostCertificateServiceImpl self, String hostUuid, String usage,
                                          Completion completion, JoinPoint joinPoint) {
        self.refreshStatus(hostUuid, usage, completion);
    }

    /**
     * Forwards to the private issueAndInstall, so the lock handling and the failure marking happen
     * there.
     */
    static void issueAndInstall_aroundBody8(HostCertificateServiceImpl self, String hostUuid, String usage,
                                            HostCertificateVO existing, String initialStatus, Completion completion,
                                            JoinPoint joinPoint) {
        self.issueAndInstall(hostUuid, usage, existing, initialStatus, completion);
    }

    /**
     * Forwards to sendToAgent with the same response class.
     */
    static <T> void sendToAgent_aroundBody10(HostCertificateServiceImpl self, String hostUuid, String path, Object cmd,
                                             Class<T> responseClass, Completion completion, JoinPoint joinPoint) {
        self.sendToAgent(hostUuid, path, cmd, responseClass, completion);
    }

    /**
     * Goes through access$1, which in turn calls issueAndInstall on self.
     */
    static void access$1_aroundBody12(HostCertificateServiceImpl self, String hostUuid, String usage,
                                      HostCertificateVO existing, String initialStatus, Completion completion,
                                      JoinPoint joinPoint) {
        access$1(self, hostUuid, usage, existing, initialStatus, completion);
    }
}
