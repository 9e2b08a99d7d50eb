/*
 * Completion passed to refreshStatus after the agent has accepted the installed migration
 * certificates; it finishes the install record and settles the caller's completion. The
 * constructor keeps the host, usage, per-role serials, the one-element validity holders filled by
 * HostCertificateServiceImpl$5, the caller's completion and the original record. success and fail
 * each run thread-context before-advice, then AsyncBackupAspect around-advice with a closure
 * holding the instance and its arguments. fail_aroundBody6 and success_aroundBody2 add
 * CompletionSingleCallAspect around-advice, while success_aroundBody0 and fail_aroundBody4 do the
 * actual work.
 */
package org.fenlario.pki;

import java.sql.Timestamp;
import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.pki.HostCertificateVO;

class HostCertificateServiceImpl$5$1$1 extends Completion  {

                /**
                 * The install-reply callback; its owner field leads to the service used for record
                 * lookups, updates and logging.
                 */
                final HostCertificateServiceImpl$5$1 parent;

	private final String hostUuid;
private final String usage;
private final Map<String, String> serialByRole;
/**
 * One-element arrays shared with HostCertificateServiceImpl$5, which filled index 0 from the
 * signed bundles; only index 0 is read here.
 */
private final Timestamp[] notBefore;
	private final Timestamp[] notAfter;
private final Completion completion;
/**
 * The record as it stood when the install began; failures are recorded against it, while success
 * writes to a freshly read copy.
 */
private final HostCertificateVO vo;
    
        HostCertificateServiceImpl$5$1$1(HostCertificateServiceImpl$5$1 outer, AsyncBackup backup, AsyncBackup[] otherBackups,String hostUuid,
        		String usage,
        		Map<String, String> serialByRole,
        		Timestamp[] notBefore,
        		Timestamp[] notAfter,
        		Completion completion,
        		HostCertificateVO vo) {
            super(backup, otherBackups);
            this.parent = outer;
        this.hostUuid = hostUuid;
        this.usage = usage;
        this.serialByRole = serialByRole;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.completion = completion;
        this.vo = vo;
            HasThreadContextAspect.aspectOf().
            ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        }

    @Override
        public void success() {
        // Thread Context
        SetThreadContextAspect.aspectOf()
        	.ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        
        // Aspect
        AsyncBackupAspect.aspectOf()
        	.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new HostCertificateServiceImpl$5$1$1$AjcClosure3(new Object[]{this}));
    }

    @Override
        public void fail(ErrorCode errorCode) {
        // Thread Context
        SetThreadContextAspect.aspectOf()
        	.ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        
        // Aspect
        AsyncBackupAspect.aspectOf()
        	.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new HostCertificateServiceImpl$5$1$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    // Advised Method
    static final void fail_aroundBody4(HostCertificateServiceImpl$5$1$1 self, ErrorCode errorCode) {
        self.parent.owner.service.markInstallFailed(self.vo, errorCode.getDetails());
        self.completion.fail(errorCode);
    }

    // Advised Method
    static final void success_aroundBody0(HostCertificateServiceImpl$5$1$1 self) {
        // The record is read again instead of reusing vo. A missing record or any status
        // other than "Active" fails the install, even though the agent accepted the certificates.
        HostCertificateVO refreshed = self.parent.owner.service.getCertificateMetadata(self.hostUuid, self.usage);
        if (refreshed == null || !"Active".equals(refreshed.getStatus())) {
            self.parent.owner.service.markInstallFailed(self.vo, "agent reported migration TLS certificate is not ready after install");
            self.completion.fail(Platform.operr("agent reported migration TLS certificate is not ready after install"));
            return;
        }
        // Only the "server" role's serial is stored; if the map has no such key, Map.get returns
        // null and the serial is cleared.
        refreshed.setSerial(self.serialByRole.get("server"));
        refreshed.setNotBefore(self.notBefore[0]);
        refreshed.setNotAfter(self.notAfter[0]);
        // The install date and the last-operation date come from two separate getCurrentSqlTime
        // calls, so they can differ slightly.
        refreshed.setLastInstallDate(self.parent.owner.service.dbf.getCurrentSqlTime());
        refreshed.setLastError(null);
        refreshed.setLastOpDate(self.parent.owner.service.dbf.getCurrentSqlTime());
        // The update is persisted before success is signalled to the caller.
        self.parent.owner.service.dbf.update(refreshed);
        HostCertificateServiceImpl.logger.info(String.format("installed Host PKI certificate[host:%s, usage:%s]", self.hostUuid, self.usage));
        self.completion.success();
    }

    /**
     * Wraps the failure path in CompletionSingleCallAspect's around advice; the closure captures
     * the instance and the error code.
     */
    static final void fail_aroundBody6(HostCertificateServiceImpl$5$1$1 self, ErrorCode errorCode) {
        // Aspect
        CompletionSingleCallAspect.aspectOf()
        	.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new HostCertificateServiceImpl$5$1$1$AjcClosure5(new Object[]{self, errorCode}));
    }

    static final void success_aroundBody2(HostCertificateServiceImpl$5$1$1 self) {
        // Aspect
        CompletionSingleCallAspect.aspectOf()
        	.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new HostCertificateServiceImpl$5$1$1$AjcClosure1(new Object[]{self}));
    }

}
