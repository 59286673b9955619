/*
 * Tree object for an ACS server that sets its type to "ACS" when built and adds the port of the
 * ACS daemon to what SnmpObj holds.
 */
package org.cyberix.ems.web.common.module.acs;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of the ACS (TR-069) server: its address and the port of its ACS daemon.
 */
public class AcsObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    /** Default port of the ACS daemon command interface. */
    public static final int DEFAULT_PORT = 9594;

    /**
     * Starts at DEFAULT_PORT until setPort changes it.
     */
    private int port = DEFAULT_PORT;

    public AcsObj() {
        setType("ACS");
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
