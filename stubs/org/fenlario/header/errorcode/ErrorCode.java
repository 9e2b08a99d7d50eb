// Stand-in for the host's ErrorCode: an error's details, also shown by toString().
package org.fenlario.header.errorcode;

public class ErrorCode {
    private final String details;

    public ErrorCode(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return details;
    }
}
