package org.cyberix.ems.web.common.module.acs.obj;

/**
 * Commands that the EMS sends to the ACS daemon for one CPE, with the packet code of each.
 */
public enum AcsdCommand {
    CONNECTION_REQUEST((short) 8277),
    REBOOT((short) 8278),
    FACTORY_RESET((short) 8279),
    WOL((short) 8285);

    private final short code;

    AcsdCommand(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}
