/*
 * Codes are set explicitly, not taken from ordinal(), so reordering the constants keeps each code.
 */
package org.cyberix.ems.web.common.module.wireless.common.wids;

/**
 * Result of checking a WIDS MAC list.
 */
public enum WidsServiceValidCode {
    VALID(0),
    ALREADY_EXIST(1),
    TOO_MANY_MACS(2),
    UNKNOWN(3);

    private final int code;

    WidsServiceValidCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
