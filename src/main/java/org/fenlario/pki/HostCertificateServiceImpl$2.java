/*
 * Completion that decides how to continue with one host certificate, named by hostUuid and usage,
 * once an earlier step finishes. Every branch hands the caller's completion onward. On success it
 * asks the outer service whether the certificate is ready and, if so, finishes the caller at once.
 * Otherwise it passes current metadata, with the status "Pending", to the outer service's access$1
 * helper. On failure it calls the same helper with the record captured at construction. Both entry
 * points go through thread-context, async-backup and single-call advice, in that order, before
 * reaching these bodies.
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

class HostCertificateServiceImpl$2 extends Completion {
	final HostCertificateServiceImpl outer;
	private final String hostUuid;
	private final String usage;
	private final Completion completion;
	private final HostCertificateVO existing;

	HostCertificateServiceImpl$2(
			final HostCertificateServiceImpl outer, final AsyncBackup asyncBackup, final AsyncBackup[] backups,
			final String hostUuid, final String usage, final Completion completion,
			final HostCertificateVO existing) {
		this.outer = outer;
		this.hostUuid = hostUuid;
		this.usage = usage;
		this.completion = completion;
		this.existing = existing;
		super(asyncBackup, backups);
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	static final void success_aroundBody0(final HostCertificateServiceImpl$2 self) {
		// When the certificate is already ready, the caller's completion succeeds directly and
		// access$1 is not called.
		if (self.outer.isReady(self.hostUuid, self.usage)) {
			self.completion.success();
		} else {
			// Reloads the metadata instead of reusing existing, so the helper gets what
			// getCertificateMetadata returns now rather than the record captured at construction.
			final HostCertificateVO certificateMetadata = self.outer.getCertificateMetadata(self.hostUuid, self.usage);
			HostCertificateServiceImpl.access$1(self.outer, self.hostUuid, self.usage, certificateMetadata, "Pending", self.completion);
		}
	}

	// runs the success body through the single-call guard advice
	static final void success_aroundBody2(final HostCertificateServiceImpl$2 self) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new HostCertificateServiceImpl$2$AjcClosure1(new Object[]{self}));
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new HostCertificateServiceImpl$2$AjcClosure3(new Object[]{this}));
	}

	static final void fail_aroundBody4(final HostCertificateServiceImpl$2 self, final ErrorCode errorCode) {
		// On failure, the record captured at construction is passed in place of a fresh lookup,
		// with the same "Pending" status. The caller's completion is handed onward rather than
		// failed here.
		HostCertificateServiceImpl.access$1(self.outer, self.hostUuid, self.usage, self.existing, "Pending", self.completion);
	}

	// runs the fail body through the single-call guard advice
	static final void fail_aroundBody6(final HostCertificateServiceImpl$2 self, final ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new HostCertificateServiceImpl$2$AjcClosure5(new Object[]{self, errorCode}));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new HostCertificateServiceImpl$2$AjcClosure7(new Object[]{this, errorCode}));
	}
}
