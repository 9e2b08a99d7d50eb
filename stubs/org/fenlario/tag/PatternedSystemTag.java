// Stand-in for the host's system tag with tokens: the tokens a resource is tagged with.
package org.fenlario.tag;

import java.util.HashMap;
import java.util.Map;

public class PatternedSystemTag {
    private final Map<String, Map<String, String>> tokensByResource = new HashMap<>();

    public synchronized void createTag(String resourceUuid, Map<String, String> tokens) {
        tokensByResource.put(resourceUuid, tokens);
    }

    public synchronized String getTokenByResourceUuid(String resourceUuid, String token) {
        Map<String, String> tokens = tokensByResource.get(resourceUuid);
        return tokens == null ? null : tokens.get(token);
    }
}
