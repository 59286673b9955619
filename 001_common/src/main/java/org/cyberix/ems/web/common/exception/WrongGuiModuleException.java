/*
 * Reports a GUI connection failure; the explicit code is set after super and so replaces any code
 * copied from the cause.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Socket or client module error on the GUI connection.
 */
public class WrongGuiModuleException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public WrongGuiModuleException(Throwable cause, int code, Object... msg) {
        super(cause, msg);
        setCode(code);
    }
}
