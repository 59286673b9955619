/*
 * Lists the result codes with fixed numbers. Each constant builds its language key from its own
 * name and looks up the text through Msg, with optional parameters.
 */
package org.cyberix.ems.web.common.exception;

import org.cyberix.ems.web.common.lang.Msg;

/**
 * Result codes sent to the client in a Response. The text is read from the language files under
 * the key common.exception.CyberixCode.NAME.message.
 */
public enum CyberixCode {
    NONE(0),
    ERROR(1),
    ACTION_NOT_SET(2),
    ACTION_UNKNOWN(3),
    FUNCTION_ERROR(4),
    INCORRECT_DATA(5),
    OBJECT_NOT_FOUND_BY_ID(6),
    SNMP_NOT_FOUND(7),
    NETCONF_ERROR(8),
    POST_REQUEST_ERROR(9),
    SECRET_KEY_NOT_FOUND(10),
    URL_CONNECT_ERROR(11),
    WIDS_TIMEOUT(12),
    WRONG_GEOCODE_SERVER(13);

    private final int code;

    /**
     * The number is given explicitly, so reordering the constants does not change what getCode
     * returns.
     */
    CyberixCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Language key of the message. */
    public String getMsgKey() {
        // For ERROR the key is common.exception.CyberixCode.ERROR.message, so renaming a constant
        // changes its key.
        return "common.exception.CyberixCode." + name() + ".message";
    }

    /** Message in the current language. */
    public String getMsg(Object... params) {
        return Msg.getMessage(getMsgKey(), params);
    }
}
