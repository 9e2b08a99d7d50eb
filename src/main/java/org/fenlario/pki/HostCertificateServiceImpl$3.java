/*
 * Completion that records the outcome of a revocation attempt on the given HostCertificateVO and
 * then passes that outcome to the caller's completion. On success the row is marked "Revoked",
 * with the supplied reason as its last error and the database's current time as its last operation
 * date. On failure only the error text changes. In both branches the row is written through the
 * outer service's dbf before the caller's completion is called, so downstream code sees the stored
 * state.
 */
package org.fenlario.pki;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.pki.HostCertificateVO;

class HostCertificateServiceImpl$3 extends Completion {
	final HostCertificateServiceImpl outer;
	private final HostCertificateVO vo;
	private final String reason;
	private final Completion completion;

	HostCertificateServiceImpl$3(
			final HostCertificateServiceImpl outer, final AsyncBackup asyncBackup, final AsyncBackup[] backups,
			final HostCertificateVO vo, final String reason, final Completion completion) {
		this.outer = outer;
		this.vo = vo;
		this.reason = reason;
		this.completion = completion;
		super(asyncBackup, backups);
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	static final void success_aroundBody0(final HostCertificateServiceImpl$3 self) {
		self.vo.setStatus("Revoked");
		// The reason is stored in the lastError column even on success, so it can be read back
		// from the record afterwards.
		self.vo.setLastError(self.reason);
		self.vo.setLastOpDate(self.outer.dbf.getCurrentSqlTime());
		// The write comes before completion.success(), so the row is already updated when the
		// caller continues.
		self.outer.dbf.update(self.vo);
		self.completion.success();
	}

	// runs the success body through the single-call guard advice
	static final void success_aroundBody2(final HostCertificateServiceImpl$3 self) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new HostCertificateServiceImpl$3$AjcClosure1(new Object[]{self}));
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new HostCertificateServiceImpl$3$AjcClosure3(new Object[]{this}));
	}

	static final void fail_aroundBody4(final HostCertificateServiceImpl$3 self, final ErrorCode e) {
		// Status and lastOpDate stay unchanged, so a failed attempt leaves the earlier status in
		// place. Only the text of e.toString() is stored.
		self.vo.setLastError(e.toString());
		self.outer.dbf.update(self.vo);
		// The original ErrorCode is passed to the caller unchanged, after the row has been
		// written.
		self.completion.fail(e);
	}

	// runs the fail body through the single-call guard advice
	static final void fail_aroundBody6(final HostCertificateServiceImpl$3 self, final ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new HostCertificateServiceImpl$3$AjcClosure5(new Object[]{self, errorCode}));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new HostCertificateServiceImpl$3$AjcClosure7(new Object[]{this, errorCode}));
	}
}
