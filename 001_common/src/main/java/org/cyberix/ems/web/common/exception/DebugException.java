/*
 * Marks a diagnostic CyberixException built from a plain message, with code 0.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Error used for diagnostic messages.
 */
public class DebugException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public DebugException(String message) {
        super(message);
    }
}
