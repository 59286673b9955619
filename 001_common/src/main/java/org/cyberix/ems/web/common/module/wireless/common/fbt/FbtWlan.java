/*
 * Names the two radios and ties each to an explicit number: wlan0 to 0 and wlan1 to 1.
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

/**
 * Radio (WLAN) of a VAP in fast BSS transition settings.
 */
public enum FbtWlan {
    wlan0(0),
    wlan1(1);

    private final int number;

    FbtWlan(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
