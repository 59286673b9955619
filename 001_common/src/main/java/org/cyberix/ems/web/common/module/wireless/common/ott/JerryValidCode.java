/*
 * Pairs each check result with a fixed number, VALID 0, ALREADY_EXISTS 1 and UNKNOWN 2,
 * independent of declaration order.
 */
package org.cyberix.ems.web.common.module.wireless.common.ott;

/**
 * Result of checking a Jerry file before it is saved.
 */
public enum JerryValidCode {
    VALID(0),
    ALREADY_EXISTS(1),
    UNKNOWN(2);

    private final int number;

    JerryValidCode(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
