/*
 * Stores a language key and its parameters and resolves the text through Msg on every getMessage
 * or getDefMessage call, so no text is fixed when the exception is built.
 */
package org.cyberix.ems.web.common.exception;

/**
 * An error given by a language key and its parameters.
 */
public class MsgKeyException extends CyberixException {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] params;

    protected MsgKeyException(Throwable cause, String key, Object... params) {
        // The superclass message comes from the cause, but the getMessage override below ignores
        // it and always reads the key.
        super(cause);
        this.key = key;
        this.params = params;
    }

    public String getKey() {
        return key;
    }

    /** Message in the current language. */
    @Override
    public String getMessage() {
        return org.cyberix.ems.web.common.lang.Msg.getMessage(key, params);
    }

    /** Message in the default language. */
    public String getDefMessage() {
        return org.cyberix.ems.web.common.lang.Msg.getDefMessage(key, params);
    }
}
