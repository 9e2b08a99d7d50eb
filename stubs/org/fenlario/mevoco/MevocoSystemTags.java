// Stand-in for the host's system tags of a cluster: the CIDR its VM live migrations run in.
package org.fenlario.mevoco;

import org.fenlario.tag.PatternedSystemTag;

public class MevocoSystemTags {
    public static final String CLUSTER_MIGRATE_NETWORK_CIDR_TOKEN = "cidr";
    public static final PatternedSystemTag CLUSTER_MIGRATE_NETWORK_CIDR = new PatternedSystemTag();
}
