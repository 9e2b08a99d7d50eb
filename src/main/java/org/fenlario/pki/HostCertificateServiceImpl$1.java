/*
 * Completion callback that only reports the outcome of a host certificate check: the success body
 * does nothing, and the fail body logs a warning with the host UUID and the error code. Each
 * public entry point first applies the thread-context before-advice. It then gives a closure to
 * the AsyncBackupAspect around-advice. That closure calls the matching success_aroundBody2 or
 * fail_aroundBody6 helper, which gives a second closure to the CompletionSingleCallAspect
 * around-advice. Only that second step reaches the actual body. The host is captured at
 * construction and is read only when logging a failure.
 */
package org.fenlario.pki;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostInventory;

class HostCertificateServiceImpl$1 extends Completion {
	final HostCertificateServiceImpl outer;
	private final HostInventory host;

	HostCertificateServiceImpl$1(
			final HostCertificateServiceImpl outer, final AsyncBackup asyncBackup, final AsyncBackup[] backups,
			final HostInventory host) {
		this.outer = outer;
		this.host = host;
		super(asyncBackup, backups);
		// Applies the HasThreadContextAspect after-advice to this instance as the last step of
		// construction, once the fields and the Completion superclass are set.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	/**
	 * Has no effect: a successful check ends here, with nothing to update or pass on.
	 */
	static final void success_aroundBody0(final HostCertificateServiceImpl$1 self) {
	}

	// runs the success body through the single-call guard advice
	static final void success_aroundBody2(final HostCertificateServiceImpl$1 self) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new HostCertificateServiceImpl$1$AjcClosure1(new Object[]{self}));
	}

	@Override
	public void success() {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new HostCertificateServiceImpl$1$AjcClosure3(new Object[]{this}));
	}

	static final void fail_aroundBody4(final HostCertificateServiceImpl$1 self, final ErrorCode errorCode) {
		// self.host must be non-null, because getUuid is called on it directly. The error code is
		// rendered through %s.
		HostCertificateServiceImpl.logger.warn(String.format("failed to check Host PKI certificate on host[uuid:%s] connected: %s", self.host.getUuid(), errorCode));
	}

	// runs the fail body through the single-call guard advice
	static final void fail_aroundBody6(final HostCertificateServiceImpl$1 self, final ErrorCode errorCode) {
		CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new HostCertificateServiceImpl$1$AjcClosure5(new Object[]{self, errorCode}));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new HostCertificateServiceImpl$1$AjcClosure7(new Object[]{this, errorCode}));
	}
}
