// Stand-in for the host's Utils: its loggers.
package org.fenlario.utils;

import java.util.logging.Logger;

import org.fenlario.utils.logging.CLogger;

public class Utils {
    public static CLogger getLogger(Class<?> type) {
        return new CLogger(Logger.getLogger(type.getName()));
    }
}
