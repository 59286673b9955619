/*
 * Keeps a key and parameters with no cause; the text follows the current language at each
 * getMessage call.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Error message given by key, shown in the current language.
 */
public class MsgException extends MsgKeyException {
    private static final long serialVersionUID = 1L;

    public MsgException(String key, Object... params) {
        super(null, key, params);
    }
}
