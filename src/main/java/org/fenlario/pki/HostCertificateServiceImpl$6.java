/*
 * Bus callback that settles a completion from a message reply: a failed reply fails it with the
 * reply's error, and any other reply succeeds it. It reads no agent response body and touches no
 * lock or record. run applies thread-context before-advice and AsyncBackupAspect around-advice,
 * then run_aroundBody0 does the check.
 */
package org.fenlario.pki;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.MessageReply;

class HostCertificateServiceImpl$6 extends CloudBusCallBack  {

                final HostCertificateServiceImpl service;

	private final Completion completion;
    
        HostCertificateServiceImpl$6(HostCertificateServiceImpl service, AsyncBackup backup, AsyncBackup[] otherBackups,Completion completion) {
            super(backup, otherBackups);
            this.service = service;
        this.completion = completion;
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
        	.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new HostCertificateServiceImpl$6$AjcClosure1(new Object[]{this, reply}));
    }

    // Advised Method
    static final void run_aroundBody0(HostCertificateServiceImpl$6 self, MessageReply reply) {
        // Only the bus reply's success flag is checked; a successful reply counts as success
        // whatever its payload.
        if (!reply.isSuccess()) {
            self.completion.fail(reply.getError());
            return;
        }
        self.completion.success();
    }

}
