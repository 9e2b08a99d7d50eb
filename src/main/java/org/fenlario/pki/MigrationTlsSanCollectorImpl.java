/*
 * Collects the SAN entries for one host from its database record and its system tags. A
 * LinkedHashSet keeps the insertion order and drops duplicates: the management IP first, then one
 * matching IP from the cluster's migrate-network CIDR tag, then the host UUID. An unknown UUID
 * yields an empty list rather than null.
 */
package org.fenlario.pki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.fenlario.compute.host.HostSystemTags;
import org.fenlario.core.db.Q;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.migration.MigrationTlsSanCollector;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.mevoco.MevocoSystemTags;
import org.fenlario.utils.network.NetworkUtils;

public class MigrationTlsSanCollectorImpl implements MigrationTlsSanCollector {

    @Override
    public List<String> collectSanForHost(String hostUuid) {
        Set<String> san = new LinkedHashSet<>();
        HostVO host = Q.New(HostVO.class).eq(ResourceVO_.uuid, hostUuid).find();
        if (host == null) {
            return new ArrayList<>();
        }

        String managementIp = host.getManagementIp();
        if (StringUtils.isNotBlank(managementIp)) {
            san.add(managementIp);
        }

        // The CIDR is a cluster-level tag, so every host in the cluster is filtered against the
        // same network.
        String migrateCidr = MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR.getTokenByResourceUuid(
                host.getClusterUuid(), MevocoSystemTags.CLUSTER_MIGRATE_NETWORK_CIDR_TOKEN);
        if (StringUtils.isNotBlank(migrateCidr)) {
            List<String> ips = new ArrayList<>();
            ips.add(managementIp);
            String extraIps = HostSystemTags.EXTRA_IPS.getTokenByResourceUuid(hostUuid,
                    HostSystemTags.EXTRA_IPS_TOKEN);
            if (StringUtils.isNotBlank(extraIps)) {
                // Extra IPs are split on bare commas without trimming, so "a, b" yields " b".
                ips.addAll(Arrays.asList(extraIps.split(",")));
            }
            List<String> cidrIps = NetworkUtils.filterIpv4sInCidr(ips, migrateCidr);
            if (!cidrIps.isEmpty()) {
                // Only the first filtered IP is added; if it equals the management IP, the set
                // keeps a single copy.
                san.add(cidrIps.get(0));
            }
        }

        // The UUID is added even when no IP was found, so a known host always has at least one
        // entry.
        san.add(hostUuid);
        return new ArrayList<>(san);
    }
}
