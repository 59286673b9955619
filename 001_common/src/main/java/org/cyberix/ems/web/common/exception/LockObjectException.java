/*
 * Signals a locked object; the cause-taking form joins the message parts and copies the code of a
 * CyberixException cause.
 */
package org.cyberix.ems.web.common.exception;

/**
 * The tree object is locked by another session or process.
 */
public class LockObjectException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public LockObjectException(String message) {
        super(message);
    }

    public LockObjectException(Throwable cause, Object... msg) {
        super(cause, msg);
    }
}
