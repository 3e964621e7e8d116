/*
 * Stand-in for the com.digev.fw framework's error codes, which no registry serves: only the members
 * that this library calls.
 */
package com.digev.fw.exception;

public class ErrorCode {

    public static final ErrorCode UNSUPPORTED_OPERATION = new ErrorCode(1001);
    public static final ErrorCode ERR_INVALID_URI = new ErrorCode(1002);
    public static final ErrorCode CONFIG_NULL_REQUIRED_PARAMETER = new ErrorCode(1003);
    public static final ErrorCode ERR_UNEXPECTED = new ErrorCode(1004);

    private final int code;

    protected ErrorCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
