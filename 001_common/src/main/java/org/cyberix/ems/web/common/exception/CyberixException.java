/*
 * Forms the root of the EMS exception tree. Each instance carries an int code (0 unless set), an
 * optional serializable attachment and a log flag. Subclasses build their message by joining
 * varargs parts through concat. Constructors that take a cause copy its code when the cause is
 * itself a CyberixException, and checkError decides from the type and the cause whether a
 * throwable is a real fault.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Base exception of the EMS. Carries an error code and travels inside a Response.
 */
public class CyberixException extends Exception {
    private static final long serialVersionUID = 1L;

    /** Error code, 0 when none is given. */
    private int code;
    /** Optional object attached to the error (must be serializable to travel). */
    private java.io.Serializable infoObject;
    /** False when the error must not be written to the log. */
    private boolean needSaveToLog = true;

    public CyberixException() {
        super();
    }

    public CyberixException(String message) {
        super(message);
    }

    public CyberixException(Throwable cause) {
        // Uses the cause's own message as this message, or null when the cause is null.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public CyberixException(int code) {
        super();
        this.code = code;
    }

    public CyberixException(int code, Object... msg) {
        super(concat(msg));
        this.code = code;
    }

    public CyberixException(Throwable cause, Object... msg) {
        super(concat(msg), cause);
        if (cause instanceof CyberixException) {
            // Codes carry through wrapping: a NeedAuthException cause gives code 4003 here too.
            this.code = ((CyberixException) cause).getCode();
        }
    }

    public CyberixException(String message, Throwable cause) {
        super(message, cause);
    }

    public CyberixException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /** Joins message parts; a null array or part gives "null" like string concatenation. */
    protected static String concat(Object... msg) {
        // A null array gives a null message; inside the array each null part is appended as the
        // text "null", so ("id ", null) gives "id null".
        if (msg == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        return sb.toString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getInfoObject() {
        return infoObject;
    }

    public void setInfoObject(Object infoObject) {
        // Anything that is not Serializable is stored as null, so getInfoObject never returns a
        // non-serializable object.
        this.infoObject = infoObject instanceof java.io.Serializable ? (java.io.Serializable) infoObject : null;
    }

    public boolean isNeedSaveToLog() {
        return needSaveToLog;
    }

    public void setNeedSaveToLog(boolean needSaveToLog) {
        this.needSaveToLog = needSaveToLog;
    }

    /**
     * True when the throwable is a real fault that deserves an error log with a stack trace:
     * anything that is not a CyberixException, a system or DB error, or a CyberixException that
     * wraps a non-EMS cause. Plain user-level messages return false.
     */
    public static boolean checkError(Throwable t) {
        if (t == null) {
            return false;
        }
        if (!(t instanceof CyberixException)) {
            return true;
        }
        if (t instanceof SystemErrorException || t instanceof WrongDbException) {
            return true;
        }
        Throwable cause = t.getCause();
        // A MessageException with no cause gives false, one that wraps an IOException gives true,
        // and one that wraps another CyberixException gives false; cause != t excludes a
        // self-referencing cause.
        return cause != null && cause != t && !(cause instanceof CyberixException);
    }
}
