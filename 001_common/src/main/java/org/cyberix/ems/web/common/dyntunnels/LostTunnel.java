/*
 * Holds a client number and a tunnel IP text for a tunnel reported lost. It is a serializable bean
 * with no logic, so both values are whatever the setters last stored.
 */
package org.cyberix.ems.web.common.dyntunnels;

import java.io.Serializable;

/**
 * Dynamic tunnel client whose tunnel is lost: client id and tunnel IP.
 */
public class LostTunnel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain int, so it reads 0 until setClient is called.
     */
    private int client;
    private String tunnelIp;

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getTunnelIp() {
        return tunnelIp;
    }

    public void setTunnelIp(String tunnelIp) {
        this.tunnelIp = tunnelIp;
    }
}
