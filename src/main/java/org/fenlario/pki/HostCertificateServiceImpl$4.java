/*
 * Callback that turns the reply to a host agent status request into an updated HostCertificateVO,
 * then completes the caller's completion. A failed message reply, or an agent response that
 * reports failure, is recorded through the outer service's recordRefreshError and ends in
 * completion.fail. Otherwise the status, fingerprint, SAN snapshot, last error and last operation
 * date are set, and the row is written through dbf before completion.success. The public run
 * method applies the thread-context before-advice and passes AjcClosure1 to the async-backup
 * around-advice, which reaches run_aroundBody0.
 */
package org.fenlario.pki;

import org.apache.commons.lang.StringUtils;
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

class HostCertificateServiceImpl$4 extends CloudBusCallBack {
	final HostCertificateServiceImpl outer;
	private final HostCertificateVO vo;
	private final Completion completion;

	HostCertificateServiceImpl$4(
			final HostCertificateServiceImpl outer, final AsyncBackup asyncBackup,
			final AsyncBackup[] backups, final HostCertificateVO vo, final Completion completion) {
		this.outer = outer;
		this.vo = vo;
		this.completion = completion;
		super(asyncBackup, backups);
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	static final void run_aroundBody0(final HostCertificateServiceImpl$4 self, final MessageReply reply) {
		// Message-level failure: the reply's own ErrorCode is recorded as text and also passed to
		// the caller unchanged.
		if (!reply.isSuccess()) {
			self.outer.recordRefreshError(self.vo, reply.getError().toString());
			self.completion.fail(reply.getError());
			return;
		}
		// Only a KVMHostAsyncHttpCallReply can be converted here; any other reply type throws
		// ClassCastException at this cast.
		final HostPkiAgentCommands.StatusResponse statusRsp = ((KVMHostAsyncHttpCallReply) reply.castReply()).toResponse(HostPkiAgentCommands.StatusResponse.class);
		if (!statusRsp.isSuccess()) {
			self.outer.recordRefreshError(self.vo, statusRsp.getError());
			// An agent-level failure carries only a message, so Platform.operr wraps it into an
			// ErrorCode before the caller is failed.
			self.completion.fail(Platform.operr(statusRsp.getError()));
			return;
		}
		// A ready response maps to "Active" and any other to "Pending". The fingerprint is copied
		// as given.
		self.vo.setStatus(statusRsp.isReady() ? "Active" : "Pending");
		self.vo.setFingerprint(statusRsp.getFingerprint());
		// A null or empty SAN list keeps the earlier snapshot, while a list such as [a, b] is
		// stored as "a,b".
		if (statusRsp.getSanList() != null && !statusRsp.getSanList().isEmpty()) {
			self.vo.setSanSnapshot(StringUtils.join(statusRsp.getSanList(), ","));
		}
		// Replaces any earlier stored error with the agent's error field, even on this success
		// path.
		self.vo.setLastError(statusRsp.getError());
		self.vo.setLastOpDate(self.outer.dbf.getCurrentSqlTime());
		self.outer.dbf.update(self.vo);
		self.completion.success();
	}

	@Override
	public void run(final MessageReply reply) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new HostCertificateServiceImpl$4$AjcClosure1(new Object[]{this, reply}));
	}
}
