// Stand-in for the host's extension point that gives the SANs of a host's migration certificate.
package org.fenlario.header.migration;

import java.util.List;

public interface MigrationTlsSanCollector {
    List<String> collectSanForHost(String hostUuid);
}
