/*
 * Test base that boots the plug-in and resets the shared migration TLS configs before each test.
 * It also tags the cluster with a migrate CIDR and closes the context afterwards. Its helpers add
 * hosts to that cluster, read a host's migration record, and run asynchronous calls to completion.
 * Two further helpers build agents that alter chosen responses and issue a certificate while
 * returning its serial. Tests reach the service, bus, database and CA through the fields set in
 * boot.
 */
package org.fenlario.pki;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.support.GenericApplicationContext;
import org.fenlario.core.Platform;
import org.fenlario.core.PluginHost;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostPkiService;
import org.fenlario.kvm.KVMHostAgent;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.mevoco.MevocoSystemTags;

/**
 * The plug-in as the host wires it, a cluster whose migrate CIDR is 192.0.2.0/24, and the kvm configs
 * at their defaults.
 */
abstract class PluginFixture {
    /**
     * Host addresses in the tests are chosen to fall inside or outside this range.
     */
    static final String CIDR = "192.0.2.0/24";

    GenericApplicationContext context;
    HostCertificateServiceImpl service;
    CloudBus bus;
    DatabaseFacade dbf;
    HostPkiService ca;
    /**
     * A fresh uuid per test instance. Tests may reassign it before addHost to put hosts in a
     * cluster that has no CIDR tag.
     */
    String clusterUuid = Platform.getUuid();

    @BeforeEach
    void boot() {
        // These configs are set globally and outlive a context. They are reset before each boot so
        // that one test's changes do not leak into the next.
        MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.updateValue(false);
        MigrationTlsGlobalConfig.MIGRATE_TLS_MUTUAL_AUTH.updateValue(true);
        MigrationTlsGlobalConfig.MIGRATE_TLS_POLICY.updateValue("permissive");
        context = PluginHost.boot();
        service = context.getBean(HostCertificateServiceImpl.class);
        bus = context.getBean(CloudBus.class);
        dbf = context.getBean(DatabaseFacade.class);
        ca = context.getBean(HostPkiService.class);
        MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR.createTag(clusterUuid,
                Map.of(MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR_TOKEN, CIDR));
    }

    @AfterEach
    void close() {
        context.close();
    }

    String addHost(String managementIp, String extraIps) {
        return PluginHost.addHost(context, managementIp, clusterUuid, extraIps);
    }

    HostCertificateVO record(String hostUuid) {
        return service.getCertificateMetadata(hostUuid, "migration");
    }

    /**
     * Runs an asynchronous call to its end (the bus answers in-line): null on success, else the error.
     */
    static ErrorCode outcome(Consumer<Completion> call) {
        List<ErrorCode> outcomes = new ArrayList<>();
        call.accept(new Completion(null) {
            @Override
            public void success() {
                outcomes.add(null);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                outcomes.add(errorCode);
            }
        });
        // A call that completes twice, or never, fails here. This relies on the bus answering
        // before accept returns.
        assertEquals(1, outcomes.size(), "the call finishes exactly once");
        return outcomes.get(0);
    }

    /**
     * An agent whose responses to commands of cmdType are changed by tamper before they are answered.
     */
    static <R> KVMHostAgent tamperingAgent(Class<?> cmdType, Class<R> responseType, Consumer<R> tamper) {
        return new KVMHostAgent() {
            @Override
            public KVMHostAsyncHttpCallReply call(KVMHostAsyncHttpCallMsg msg) throws Exception {
                // The real reply is produced first, then its response is edited in place. The
                // tests rely on the edit showing in the reply that is returned.
                KVMHostAsyncHttpCallReply reply = super.call(msg);
                if (cmdType.isInstance(msg.getCommand())) {
                    tamper.accept(reply.toResponse(responseType));
                }
                return reply;
            }
        };
    }

    String issue(String hostUuid) {
        // Fails the test unless ensureProfile succeeds. It returns the record's hex serial for
        // later comparisons.
        ErrorCode error = outcome(c -> service.ensureProfile(hostUuid, "migration", c));
        assertEquals(null, error);
        return record(hostUuid).getSerial();
    }
}
