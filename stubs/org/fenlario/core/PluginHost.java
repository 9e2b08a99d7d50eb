// Stand-in for the management server's start, the host's part and no more: it wires the plug-in's
// beans with the stand-ins, starts the Components, connects two hosts with migration TLS on, prints
// their certificate records, then migrates a VM between them and prints the TLS spec.
package org.fenlario.core;

import java.util.Map;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.fenlario.compute.host.HostSystemTags;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.Component;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.migration.KvmMigrateTlsExtensionPoint;
import org.fenlario.header.migration.KvmMigrateTlsSpec;
import org.fenlario.header.pki.HostCertificateService;
import org.fenlario.header.pki.HostCertificateVO;
import org.fenlario.header.pki.HostPkiService;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceMigrateExtensionPoint;
import org.fenlario.kvm.KVMHostAgent;
import org.fenlario.mevoco.MevocoSystemTags;
import org.fenlario.pki.MigrationTlsGlobalConfig;

public class PluginHost {
    /**
     * The plug-in's beans, HostPki.xml, wired with the host's stand-ins; its Components started.
     */
    public static GenericApplicationContext boot() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(DatabaseFacade.class);
        context.registerBean(CloudBus.class);
        context.registerBean(PluginRegistry.class);
        context.registerBean(HostPkiService.class);
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:HostPki.xml");
        context.refresh();
        context.getBean(PluginRegistry.class).getExtensionList(Component.class).forEach(Component::start);
        return context;
    }

    /**
     * A hypervisor host in the cluster, with its agent on the bus; extraIps may be null.
     */
    public static String addHost(GenericApplicationContext context, String managementIp, String clusterUuid, String extraIps) {
        HostVO host = new HostVO();
        host.setUuid(Platform.getUuid());
        host.setManagementIp(managementIp);
        host.setClusterUuid(clusterUuid);
        context.getBean(DatabaseFacade.class).persist(host);
        if (extraIps != null) {
            HostSystemTags.EXTRA_IPS.createTag(host.getUuid(), Map.of(HostSystemTags.EXTRA_IPS_TOKEN, extraIps));
        }
        context.getBean(CloudBus.class).agents.put(host.getUuid(), new KVMHostAgent());
        return host.getUuid();
    }

    public static void connect(GenericApplicationContext context, String hostUuid) {
        HostInventory inv = new HostInventory();
        inv.setUuid(hostUuid);
        context.getBean(PluginRegistry.class).getExtensionList(HostAfterConnectedExtensionPoint.class)
                .forEach(ext -> ext.afterHostConnected(inv));
    }

    public static void main(String[] args) {
        GenericApplicationContext context = boot();
        PluginRegistry registry = context.getBean(PluginRegistry.class);
        String clusterUuid = Platform.getUuid();
        MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR.createTag(clusterUuid,
                Map.of(MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR_TOKEN, "192.0.2.0/24"));
        String src = addHost(context, "198.51.100.11", clusterUuid, "192.0.2.11");
        String dst = addHost(context, "198.51.100.12", clusterUuid, "203.0.113.12,192.0.2.12");
        MigrationTlsGlobalConfig.MIGRATE_TLS_ENABLE.updateValue(true);
        connect(context, src);
        connect(context, dst);
        HostCertificateService certs = context.getBean(HostCertificateService.class);
        System.out.println("source host " + format(certs.getCertificateMetadata(src, "migration")));
        System.out.println("destination host " + format(certs.getCertificateMetadata(dst, "migration")));

        VmInstanceInventory vm = new VmInstanceInventory();
        vm.setUuid(Platform.getUuid());
        vm.setHostUuid(src);
        for (VmInstanceMigrateExtensionPoint ext : registry.getExtensionList(VmInstanceMigrateExtensionPoint.class)) {
            ext.preMigrateVm(vm, dst, Boolean.TRUE, new Completion(null) {
                @Override
                public void success() {
                    System.out.println("preMigrateVm: certificates of both hosts ready");
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    System.out.println("preMigrateVm failed: " + errorCode);
                }
            });
        }
        KvmMigrateTlsSpec spec = new KvmMigrateTlsSpec();
        spec.setRequestedByUser(true);
        for (KvmMigrateTlsExtensionPoint ext : registry.getExtensionList(KvmMigrateTlsExtensionPoint.class)) {
            System.out.println("configureMigrateTls to 192.0.2.12: " + ext.configureMigrateTls(vm.getUuid(), src, dst, "192.0.2.12", spec));
        }
        System.out.printf("spec: migrateTls=%s mutualTls=%s expectedDestCertFingerprint=%s%n",
                spec.isMigrateTls(), spec.isMutualTls(), spec.getExpectedDestCertFingerprint());
        context.close();
    }

    private static String format(HostCertificateVO vo) {
        return vo == null ? "has no certificate record" : String.format(
                "%s certificate record[uuid:%s]: status=%s serial=%s fingerprint=%s notBefore=%s notAfter=%s san=%s lastError=%s",
                vo.getUsage(), vo.getUuid(), vo.getStatus(), vo.getSerial(), vo.getFingerprint(), vo.getNotBefore(),
                vo.getNotAfter(), vo.getSanSnapshot(), vo.getLastError());
    }
}
