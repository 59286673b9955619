/*
 * Maps ACS error conditions to numeric codes and back again. The codes form groups: 0 to 2 are
 * general, 256 and up are database errors, and 1024 and up are daemon socket errors.
 */
package org.cyberix.ems.web.common.module.acs.responce;

/**
 * Error codes of the ACS database and of the ACS daemon socket. Codes 512 + n are the result codes
 * that acsd returns, 768 + n the packet types it rejects.
 */
public enum ResponceErrorCode {
    NONE(0),
    INTERNAL(1),
    ILLEGAL_PROPERTY_SYMBOL(2),
    DB_COMMON(256),
    DB_NOT_FOUND_PRODUCT_CLASS(257),
    DB_NOT_FOUND_SERVICE(258),
    DB_NOT_FOUND_VENDOR_OUI(259),
    SOCKET_ACSD_ERROR(1024),
    SOCKET_ACSD_INVALID_HOST(1025),
    SOCKET_ACSD_TIMEOUT(1026),
    SOCKET_ACSD_INVALID_DATA(1027);

    private final int code;

    ResponceErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant with this code; INTERNAL for a code that has no constant.
     */
    public static ResponceErrorCode getByCode(int code) {
        for (ResponceErrorCode item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        // Any code without a constant falls back to INTERNAL, so getByCode(600) gives INTERNAL and
        // the caller cannot tell it from a real code 1.
        return INTERNAL;
    }
}
