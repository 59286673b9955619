/*
 * Gives its keyed message in the default language rather than the current one, because getMessage
 * is overridden to return getDefMessage.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Error message given by key, meant for the default language (TL1).
 */
public class MsgDefaultException extends MsgKeyException {
    private static final long serialVersionUID = 1L;

    public MsgDefaultException(String key, Object... params) {
        super(null, key, params);
    }

    @Override
    public String getMessage() {
        return getDefMessage();
    }
}
