/*
 * Reports a refused login with code 4001; unlike MsgKeyException, the key is resolved once here,
 * so the message keeps the language current at construction.
 */
package org.cyberix.ems.web.common.exception;

/**
 * Login refused. The message is read from the language files by its key.
 */
public class WrongAuthException extends CyberixException {
    private static final long serialVersionUID = 1L;

    public static final int CODE = 4001;

    public WrongAuthException(Throwable cause, String msgKey, Object... params) {
        super(cause, org.cyberix.ems.web.common.lang.Msg.getMessage(msgKey, params));
        setCode(CODE);
    }
}
