/*
 * Defines the error codes of the service definition subsystem as shared ErrorCode constants. The
 * constructor is private, so only this class creates them. The six codes below are numbered one
 * after another from 700000 upward.
 */
package com.ixroza.service.definition;

import com.digev.fw.exception.ErrorCode;

public class DefinitionErrorCode extends ErrorCode {

    /**
     * Base of this code range. Each constant adds an offset to it, so DOCUMENT_PARSE_ERROR is
     * 700003.
     */
    private static final int START = 700000;
    
    private DefinitionErrorCode(int code) {
        super(code);
    }
    
    /* General I/O error */
    public static final ErrorCode IO_ERROR = new DefinitionErrorCode(START);
    
    /* Document input/output errors */
    public static final ErrorCode DOCUMENT_READ_ERROR = new DefinitionErrorCode(START+1);
    public static final ErrorCode DOCUMENT_WRITE_ERROR = new DefinitionErrorCode(START+2);
    public static final ErrorCode DOCUMENT_PARSE_ERROR = new DefinitionErrorCode(START+3);
    public static final ErrorCode INVALID_DOCUMENT_LOCATION = new DefinitionErrorCode(START+4);
     
    public static final ErrorCode OVERLOADED_OPERATIONS_NOT_SUPPORTED = new DefinitionErrorCode(START+5);
}
