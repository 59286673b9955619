/*
 * Records the tunnel IP address of an access point before and after a change as two plain strings.
 * Neither string is checked for format, and either one stays null until it is set.
 */
package org.cyberix.ems.web.common.obj.tunnel;

/**
 * Tunnel addresses of an access point before and after a change.
 */
public class ApTunnelsChanged implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String oldTunnelIp;
    private String newTunnelIp;

    public String getOldTunnelIp() {
        return oldTunnelIp;
    }

    public void setOldTunnelIp(String oldTunnelIp) {
        this.oldTunnelIp = oldTunnelIp;
    }

    public String getNewTunnelIp() {
        return newTunnelIp;
    }

    public void setNewTunnelIp(String newTunnelIp) {
        this.newTunnelIp = newTunnelIp;
    }

}
