// Stand-in for the host's AspectJ aspect that captures a callback's thread context: its after
// advice, called by woven code, does nothing here.
package org.fenlario.header;

public class HasThreadContextAspect {
    private static final HasThreadContextAspect INSTANCE = new HasThreadContextAspect();

    public static HasThreadContextAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(Object callback) {
    }
}
