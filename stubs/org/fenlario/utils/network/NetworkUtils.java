// Stand-in for the host's network helpers.
package org.fenlario.utils.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.util.SubnetUtils;
import org.bouncycastle.util.IPAddress;

public class NetworkUtils {
    /**
     * The IPv4 addresses of ips inside cidr, in list order; null, blank or non-IPv4 entries are skipped.
     */
    public static List<String> filterIpv4sInCidr(List<String> ips, String cidr) {
        SubnetUtils subnet = new SubnetUtils(cidr);
        subnet.setInclusiveHostCount(true);
        List<String> inCidr = new ArrayList<>();
        for (String ip : ips) {
            if (StringUtils.isNotBlank(ip) && IPAddress.isValidIPv4(ip) && subnet.getInfo().isInRange(ip)) {
                inCidr.add(ip);
            }
        }
        return inCidr;
    }
}
