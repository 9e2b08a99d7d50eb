/*
 * Bus callback for the agent's reply to a CSR generation request in the host certificate issue
 * flow. For every migration role it signs the returned CSR with a per-role profile, gathering
 * certificate PEMs, fingerprints, serials and the combined validity window. It then sends an
 * install command carrying the CA chain and the current CRL, and processing continues in
 * HostCertificateServiceImpl$5$1. The issue lock is released here only on failure; on success it
 * travels on to the install callback. run applies thread-context and AsyncBackupAspect advice
 * before run_aroundBody0 does the work.
 */
package org.fenlario.pki;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.pki.HostCertificateBundle;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.header.pki.PkiCaVO;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;

class HostCertificateServiceImpl$5 extends CloudBusCallBack  {

                final HostCertificateServiceImpl service;

	private final String lockKey;
private final Object lock;
private final HostCertificateVO vo;
	private final Completion completion;
private final String usage;
private final String hostUuid;
/**
 * sanList, together with usage and the host UUID, feeds buildProfile once per role.
 */
private final List<String> sanList;
private final PkiCaVO ca;
    
        HostCertificateServiceImpl$5(HostCertificateServiceImpl service, AsyncBackup backup, AsyncBackup[] otherBackups,String lockKey,
		Object lock,
		HostCertificateVO vo,
		Completion completion,
        		String usage,
        		String hostUuid,
        		List<String> sanList,
        		PkiCaVO ca) {
            super(backup, otherBackups);
            this.service = service;
        this.lockKey = lockKey;
        this.lock = lock;
        this.vo = vo;
        this.completion = completion;
        this.usage = usage;
        this.hostUuid = hostUuid;
        this.sanList = sanList;
        this.ca = ca;
            HasThreadContextAspect.aspectOf().
            ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        }

    @Override
        public void run(MessageReply reply) {
        // Thread Context
        SetThreadContextAspect.aspectOf()
        	.ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        
        // Aspect
        AsyncBackupAspect.aspectOf()
        	.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new HostCertificateServiceImpl$5$AjcClosure1(new Object[]{this, reply}));
    }

    // Advised Method
    static final void run_aroundBody0(HostCertificateServiceImpl$5 self, MessageReply reply) {
        // Every early exit releases the lock, records the failure on vo, then fails the
        // completion, in that order.
        if (!reply.isSuccess()) {
            self.service.issueLocks.remove(self.lockKey, self.lock);
            self.service.markInstallFailed(self.vo, reply.getError().toString());
            self.completion.fail(reply.getError());
            return;
        }

        KVMHostAsyncHttpCallReply httpReply = reply.castReply();
        HostPkiAgentCommands.GenerateCsrResponse csrRsp = httpReply.toResponse(HostPkiAgentCommands.GenerateCsrResponse.class);
        // The bus call can succeed while the agent itself fails; that error text is wrapped with
        // Platform.operr.
        if (!csrRsp.isSuccess()) {
            self.service.issueLocks.remove(self.lockKey, self.lock);
            self.service.markInstallFailed(self.vo, csrRsp.getError());
            self.completion.fail(Platform.operr(csrRsp.getError()));
            return;
        }

        Map<String, String> certPemByRole = new HashMap<>();
        Map<String, String> fingerprintByRole = new HashMap<>();
        Map<String, String> serialByRole = new HashMap<>();
        // One-element arrays let the loop accumulate the validity bounds and let later callbacks
        // read the same values at index 0; both start as null.
        Timestamp[] notBefore = new Timestamp[1];
        Timestamp[] notAfter = new Timestamp[1];
        // Any missing CSR or signing error aborts the whole issue; certificates already signed for
        // earlier roles stay in the local maps and are never sent.
        for (String role : HostCertificateServiceImpl.MIGRATION_ROLES) {
            // A null CSR map from the agent is treated like a missing entry, so the first role
            // fails.
            String csrPem = csrRsp.getCsrPemByRole() == null ? null : csrRsp.getCsrPemByRole().get(role);
            if (StringUtils.isBlank(csrPem)) {
                self.service.issueLocks.remove(self.lockKey, self.lock);
                String err = String.format("kvmagent did not return CSR for role[%s]", role);
                self.service.markInstallFailed(self.vo, err);
                self.completion.fail(Platform.operr(err));
                return;
            }

            try {
                // The profile is built per role from usage, host UUID and SAN list; failures from
                // signCsr or buildProfile land in the catch below.
                HostCertificateBundle bundle = self.service.hostPkiService.signCsr(csrPem, self.service.buildProfile(self.usage, self.hostUuid, self.sanList, role));
                certPemByRole.put(role, bundle.getCertificatePem());
                fingerprintByRole.put(role, bundle.getFingerprint());
                serialByRole.put(role, bundle.getSerial());
                // The window is folded across roles through earliest and latest, starting from
                // null on the first role.
                notBefore[0] = self.service.earliest(notBefore[0], bundle.getNotBefore());
                notAfter[0] = self.service.latest(notAfter[0], bundle.getNotAfter());
            } catch (Exception e) {
                self.service.issueLocks.remove(self.lockKey, self.lock);
                // The exception message, which may be null, is both recorded and used for the
                // error.
                self.service.markInstallFailed(self.vo, e.getMessage());
                self.completion.fail(Platform.operr(e.getMessage()));
                return;
            }
        }

        HostPkiAgentCommands.InstallCmd installCmd = new HostPkiAgentCommands.InstallCmd();
        installCmd.setUsage(self.usage);
        installCmd.setCertPemByRole(certPemByRole);
        installCmd.setCaChainPem(self.ca.getCertChainPem());
        installCmd.setCrlPem(self.service.hostPkiService.refreshCrl());
        installCmd.setExpectedFingerprintByRole(fingerprintByRole);

        KVMHostAsyncHttpCallMsg installMsg = self.service.buildMsg(self.hostUuid, "/host/pki/install", installCmd);
        // The completion is passed both as the AsyncBackup and as the completion; the lock and its
        // key move on so that the install reply releases them.
        self.service.bus.send(installMsg, new HostCertificateServiceImpl$5$1(self, self.completion, new AsyncBackup[0], self.lockKey, self.lock, self.vo, self.completion,
                self.hostUuid, self.usage, serialByRole, notBefore, notAfter));
    }

}
