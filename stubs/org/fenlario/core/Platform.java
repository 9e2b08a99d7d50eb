// Stand-in for the host's Platform: uuids and operation errors.
package org.fenlario.core;

import java.util.UUID;

import org.fenlario.header.errorcode.ErrorCode;

public class Platform {
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * With no args the text is taken as it is, so a '%' in an error message is not read as a format.
     */
    public static ErrorCode operr(String format, Object... args) {
        return new ErrorCode(args.length == 0 ? format : String.format(format, args));
    }
}
