/*
 * Stand-in for the com.digev.fw framework's checked exception, which no registry serves: only the
 * members that this library calls. The message names the code, the arguments and the cause.
 */
package com.digev.fw.exception;

import java.util.Arrays;

public class GException extends Exception {

    private final ErrorCode errorCode;

    public GException(ErrorCode errorCode, Object[] args) {
        this(errorCode, args, null);
    }

    public GException(ErrorCode errorCode, Throwable cause) {
        this(errorCode, null, cause);
    }

    public GException(ErrorCode errorCode, Object[] args, Throwable cause) {
        super("Error " + errorCode + (args == null ? "" : " " + Arrays.toString(args))
                + (cause == null ? "" : ": " + cause.getMessage()), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
