/*
 * Protocols for moving files to and from devices, with HTTP as 0 and TFTP as 1; toString gives the
 * name, so a constant prints as its protocol.
 */
package org.cyberix.ems.web.common.tftp;

/**
 * Protocol used to move files to and from devices.
 */
public enum FileTransportType {
    HTTP(0, "HTTP"),
    TFTP(1, "TFTP");

    private final int number;
    private final String name;

    FileTransportType(int number, String name) {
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
