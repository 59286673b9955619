/*
 * Maps each radio mode constant to the short text that WIFIClientInfo.getValue shows for the
 * radioMode column; for example AC gives "ac" and UNKNOWN gives "?".
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

/**
 * Radio (802.11) mode of a client, with its short name.
 */
public enum WifiRadioMode {
    A("a"),
    B("b"),
    G("g"),
    N("n"),
    AC("ac"),
    AX("ax"),
    UNKNOWN("?");

    private final String shortName;

    WifiRadioMode(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }
}
