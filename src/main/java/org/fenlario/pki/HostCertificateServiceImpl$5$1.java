/*
 * Bus callback for the agent's reply to the certificate install request sent by
 * HostCertificateServiceImpl$5. It first drops the issue lock. It then fails on either a bus error
 * or an unsuccessful InstallResponse, recording the error on the install record. Otherwise it asks
 * the service to refresh the status and hands the rest to HostCertificateServiceImpl$5$1$1. The
 * signing results, serials and validity holders, arrive through the constructor and are passed on
 * unchanged.
 */
package org.fenlario.pki;

import java.sql.Timestamp;
import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostPkiAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;

class HostCertificateServiceImpl$5$1 extends CloudBusCallBack  {

                final HostCertificateServiceImpl$5 owner;

	private final String lockKey;
private final Object lock;
private final HostCertificateVO vo;
	private final Completion completion;
private final String hostUuid;
private final String usage;
private final Map<String, String> serialByRole;
private final Timestamp[] notBefore;
	private final Timestamp[] notAfter;
    
        HostCertificateServiceImpl$5$1(HostCertificateServiceImpl$5 outer, AsyncBackup backup, AsyncBackup[] otherBackups,String lockKey,
		Object lock,
		HostCertificateVO vo,
		Completion completion,
        		String hostUuid,
        		String usage,
        		Map<String, String> serialByRole,
        		Timestamp[] notBefore,
        		Timestamp[] notAfter) {
            super(backup, otherBackups);
            owner = outer;
        this.lockKey = lockKey;
        this.lock = lock;
        this.vo = vo;
        this.completion = completion;
        this.hostUuid = hostUuid;
        this.usage = usage;
        this.serialByRole = serialByRole;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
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
        	.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new HostCertificateServiceImpl$5$1$AjcClosure1(new Object[]{this, reply}));
    }

    // Advised Method
    static final void run_aroundBody0(HostCertificateServiceImpl$5$1 self, MessageReply reply) {
        // The lock is released before the outcome is known, so it is dropped on every path here,
        // including success; it was held from the CSR step through the install round trip.
        self.owner.service.issueLocks.remove(self.lockKey, self.lock);
        // Transport-level failure: the reply's own error is recorded and propagated.
        if (!reply.isSuccess()) {
            self.owner.service.markInstallFailed(self.vo, reply.getError().toString());
            self.completion.fail(reply.getError());
            return;
        }

        // castReply expects a KVMHostAsyncHttpCallReply, matching the KVMHostAsyncHttpCallMsg the
        // request was sent as.
        KVMHostAsyncHttpCallReply httpReply = reply.castReply();
        HostPkiAgentCommands.InstallResponse installRsp = httpReply.toResponse(HostPkiAgentCommands.InstallResponse.class);
        // The bus call succeeded but the agent reported failure; its error text is wrapped with
        // Platform.operr.
        if (!installRsp.isSuccess()) {
            self.owner.service.markInstallFailed(self.vo, installRsp.getError());
            self.completion.fail(Platform.operr(installRsp.getError()));
            return;
        }

        // The caller's completion is passed both as the AsyncBackup and as the completion that the
        // final callback settles.
        self.owner.service.refreshStatus(self.hostUuid, self.usage, new HostCertificateServiceImpl$5$1$1(self, self.completion, new AsyncBackup[0],
                self.hostUuid, self.usage, self.serialByRole, self.notBefore, self.notAfter, self.completion, self.vo));
    }

}
