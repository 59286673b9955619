/*
 * Wraps unexpected failures; checkError always reports it as a real fault, and one constructor can
 * keep it out of the error log.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Unexpected system error (wraps the original cause).
 */
public class SystemErrorException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public SystemErrorException(String message) {
        super(message);
    }

    /** Error with a message; {@code needSaveToLog=false} keeps it out of the error log. */
    public SystemErrorException(String message, boolean needSaveToLog) {
        super(message);
        setNeedSaveToLog(needSaveToLog);
    }

    public SystemErrorException(Throwable cause) {
        // The cause is both chained and appended through its toString, so an IOException with
        // message "x" gives "System error: java.io.IOException: x".
        super(cause, "System error: ", cause);
    }

    public SystemErrorException(Throwable cause, Object... msg) {
        super(cause, msg);
    }
}
