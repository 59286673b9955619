/*
 * Kinds of firmware files. Each has a fixed number counting from 0 in declaration order and a name
 * equal to the constant name, which toString returns.
 */
package org.cyberix.ems.web.common.tftp;

/**
 * Kind of firmware kept on the TFTP/FTP server.
 */
public enum FwType {
    BOOT(0, "BOOT"),
    NTE_RG(1, "NTE_RG"),
    STATION(2, "STATION"),
    NTP_RG(3, "NTP_RG");

    private final int number;
    private final String name;

    FwType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
