// Stand-in for the host's OperationFailureException: a runtime failure with an ErrorCode's details.
package org.fenlario.header.errorcode;

public class OperationFailureException extends RuntimeException {
    public OperationFailureException(ErrorCode errorCode) {
        super(errorCode.getDetails());
    }
}
