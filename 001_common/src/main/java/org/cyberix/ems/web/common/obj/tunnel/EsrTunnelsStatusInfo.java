/*
 * Describes one tunnel of an ESR by name, type, remote IP and status. All four are plain strings
 * kept exactly as given, and nothing here validates them.
 */
package org.cyberix.ems.web.common.obj.tunnel;

/**
 * State of one tunnel of an ESR.
 */
public class EsrTunnelsStatusInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String remoteIp;
    /**
     * Free text, unlike the enum that ApTunnelStatus uses; nothing here limits its values.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
