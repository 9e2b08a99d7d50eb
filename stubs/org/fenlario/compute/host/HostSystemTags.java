// Stand-in for the host's system tags of a hypervisor host: its extra IPs, comma separated.
package org.fenlario.compute.host;

import org.fenlario.tag.PatternedSystemTag;

public class HostSystemTags {
    public static final String EXTRA_IPS_TOKEN = "extraips";
    public static final PatternedSystemTag EXTRA_IPS = new PatternedSystemTag();
}
