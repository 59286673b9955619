/*
 * Lists the commands the EMS can send to the ACS daemon for one CPE, each with the short code
 * written into the packet.
 */
package org.cyberix.ems.web.common.module.acs.obj;

/**
 * Commands that the EMS sends to the ACS daemon for one CPE, with the packet code of each (the
 * codes of the server's {@code SocketCons}: ACScmdReboot, ACScmdSetFactDef, ACScmdConnectionRequest, ACScmdWOL).
 */
public enum AcsdCommand {
    CONNECTION_REQUEST((short) 8277),
    REBOOT((short) 0),
    FACTORY_RESET((short) 1),
    WOL((short) 8285);

    /**
     * Kept as a short because the packet field that carries it is a short.
     */
    private final short code;

    AcsdCommand(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
