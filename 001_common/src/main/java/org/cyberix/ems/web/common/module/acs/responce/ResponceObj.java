/*
 * Carries the result of an ACS operation back to the caller as an error code plus optional text.
 */
package org.cyberix.ems.web.common.module.acs.responce;

import java.io.Serializable;

/**
 * Result of an ACS operation: an error code and an optional message.
 */
public class ResponceObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private ResponceErrorCode errorCode;
    /**
     * Null until setMessage is called, since the constructor only takes the code.
     */
    private String message;

    /**
     * NONE is the code for success; any other constant describes the failure.
     */
    public ResponceObj(ResponceErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ResponceErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ResponceErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
