/*
 * Signs host CSRs and pushes the resulting certificates to host agents over the cloud bus, in two
 * steps that must run in order. An IssueHostCertMsg signs the CSR and copies serial, fingerprint
 * and validity onto the host's record for that usage. It also keeps the message and the bundle in
 * a map keyed by that record's uuid. An InstallHostCertMsg names that uuid and builds an install
 * command from the stored bundle plus the current CA chain and CRL, then sends it to the host
 * agent. The map lives in this instance's memory, so an install only finds issuances made through
 * this same instance.
 */
package org.fenlario.pki;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.Service;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.pki.HostCertificateBundle;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostCertificateVO_;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.header.pki.HostPkiService;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;

/**
 * Answers at PkiConstants.SERVICE_ID: signs a host's CSR onto its certificate record, then installs
 * the issued certificate on that host's agent. Every failure is a failed reply.
 */
public class PkiService implements Service {
    @Autowired
    DatabaseFacade dbf;
    @Autowired
    HostPkiService hostPkiService;
    @Autowired
    CloudBus bus;

    /**
     * The issued certificates, under the uuid of their certificate record.
     */
    private final Map<String, Issuance> issuances = new ConcurrentHashMap<>();

    /**
     * Keeps the whole request so that install can recover the host uuid, the usage and the profile
     * roles from it.
     */
    private record Issuance(IssueHostCertMsg msg, HostCertificateBundle bundle) {
    }

    @Override
    public String getId() {
        return PkiConstants.SERVICE_ID;
    }

    @Override
    public void handleMessage(NeedReplyMessage msg) {
        // Unknown message types still get a failed reply rather than being dropped, so every
        // sender's callback runs.
        if (msg instanceof IssueHostCertMsg issueMsg) {
            handle(issueMsg);
        } else if (msg instanceof InstallHostCertMsg installMsg) {
            handle(installMsg);
        } else {
            replyError(msg, String.format("unknown message %s", msg.getClass().getName()));
        }
    }

    private void handle(IssueHostCertMsg msg) {
        CsrSpec spec = msg.getCsrSpec();
        try {
            // Signing happens first. An exception here, in the lookup or in the update lands in
            // the catch. The map is written only after the record update has returned, so a failed
            // issue leaves nothing to install.
            HostCertificateBundle bundle = hostPkiService.signCsr(spec.csrPem, spec.profile);
            HostCertificateVO vo = findRecord(msg.getForUuid(), spec.usage);
            // With no record for this host and usage, the freshly signed bundle is discarded and
            // the map is left unchanged.
            if (vo == null) {
                replyError(msg, String.format("no certificate record of host[uuid:%s] for usage[%s]", msg.getForUuid(), spec.usage));
                return;
            }
            vo.setSerial(bundle.getSerial());
            vo.setFingerprint(bundle.getFingerprint());
            vo.setNotBefore(bundle.getNotBefore());
            vo.setNotAfter(bundle.getNotAfter());
            dbf.update(vo);
            issuances.put(vo.getUuid(), new Issuance(msg, bundle));
        } catch (Exception e) {
            replyError(msg, String.format("failed to issue certificate of host[uuid:%s]: %s", msg.getForUuid(), e.getMessage()));
            return;
        }
        // The success reply sits outside the try, so only the path that stored the issuance
        // reaches it.
        bus.reply(msg, new MessageReply());
    }

    private void handle(InstallHostCertMsg msg) {
        Issuance issuance = issuances.get(msg.getIssuanceUuid());
        if (issuance == null) {
            replyError(msg, String.format("no issued certificate[uuid:%s]", msg.getIssuanceUuid()));
            return;
        }
        String hostUuid = issuance.msg().getForUuid();
        CsrSpec spec = issuance.msg().getCsrSpec();
        // Only the profile's first role is installed. The single-entry maps below pair that one
        // role with the certificate PEM and with its fingerprint.
        String role = spec.profile.getRoles().get(0);
        HostPkiAgentCommands.InstallCmd cmd = new HostPkiAgentCommands.InstallCmd();
        try {
            cmd.setUsage(spec.usage);
            cmd.setCertPemByRole(Collections.singletonMap(role, issuance.bundle().getCertificatePem()));
            // The CA chain and CRL are fetched at install time, not at issue time, so the agent
            // receives the current ones. A failure fetching them fails the reply before anything
            // is sent to the host.
            cmd.setCaChainPem(hostPkiService.ensureGlobalHostCa().getCertChainPem());
            cmd.setCrlPem(hostPkiService.refreshCrl());
            cmd.setExpectedFingerprintByRole(Collections.singletonMap(role, issuance.bundle().getFingerprint()));
        } catch (Exception e) {
            replyError(msg, String.format("failed to prepare install on host[uuid:%s]: %s", hostUuid, e.getMessage()));
            return;
        }
        KVMHostAsyncHttpCallMsg installMsg = new KVMHostAsyncHttpCallMsg();
        installMsg.setHostUuid(hostUuid);
        installMsg.setPath("/host/pki/install");
        installMsg.setCommand(cmd);
        // Addresses the call by the host's uuid under the host resource type, so the bus delivers
        // it to whatever handles that host.
        bus.makeTargetServiceIdByResourceUuid(installMsg, "host", hostUuid);
        bus.send(installMsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply r) {
                // A delivery failure is passed back as-is, keeping the error code the bus
                // produced.
                if (!r.isSuccess()) {
                    bus.reply(msg, r);
                    return;
                }
                KVMHostAsyncHttpCallReply reply = r.castReply();
                HostPkiAgentCommands.InstallResponse rsp = reply.toResponse(HostPkiAgentCommands.InstallResponse.class);
                // The HTTP call can succeed while the agent itself reports failure; the agent's
                // error text then becomes the reply.
                if (!rsp.isSuccess()) {
                    replyError(msg, rsp.getError());
                    return;
                }
                // The record is looked up again because it may have changed or been removed during
                // the asynchronous call. A missing record still ends in success, just without an
                // install date.
                HostCertificateVO vo = findRecord(hostUuid, spec.usage);
                if (vo != null) {
                    vo.setLastInstallDate(dbf.getCurrentSqlTime());
                    dbf.update(vo);
                }
                bus.reply(msg, new MessageReply());
            }
        });
    }

    /**
     * Returns the record for this host and usage pair, or null when none exists.
     */
    private HostCertificateVO findRecord(String hostUuid, String usage) {
        return Q.New(HostCertificateVO.class)
                .eq(HostCertificateVO_.hostUuid, hostUuid)
                .eq(HostCertificateVO_.usage, usage)
                .find();
    }

    /**
     * Wraps the text as an operation error so the caller's callback sees a failed reply carrying
     * it.
     */
    private void replyError(NeedReplyMessage msg, String error) {
        MessageReply reply = new MessageReply();
        reply.setError(Platform.operr(error));
        bus.reply(msg, reply);
    }
}
