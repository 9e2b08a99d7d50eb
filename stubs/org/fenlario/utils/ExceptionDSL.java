// Stand-in for the host's exception helpers.
package org.fenlario.utils;

public class ExceptionDSL {
    /**
     * True when t or one of its causes is of the given type with text in its message.
     */
    public static boolean isCausedBy(Throwable t, Class<? extends Throwable> type, String text) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (type.isInstance(c) && c.getMessage() != null && c.getMessage().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
