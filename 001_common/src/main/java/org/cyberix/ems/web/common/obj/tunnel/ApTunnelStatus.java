/*
 * Pairs a tunnel state of an access point with a message meant for people to read.
 */
package org.cyberix.ems.web.common.obj.tunnel;

/**
 * State of the tunnels of an access point.
 */
public class ApTunnelStatus implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to UNKNOWN, so an object built with the no-argument constructor reports UNKNOWN
     * until it is set, and its message stays null.
     */
    private Status status = Status.UNKNOWN;
    private String humanMessage;

    /** Tunnel states. */
    public enum Status {
        OK,
        ERROR,
        UNKNOWN
    }

    public ApTunnelStatus() {
    }

    /**
     * Takes both values as given; a null status is not replaced by UNKNOWN here.
     */
    public ApTunnelStatus(Status status, String humanMessage) {
        this.status = status;
        this.humanMessage = humanMessage;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getHumanMessage() {
        return humanMessage;
    }

    public void setHumanMessage(String humanMessage) {
        this.humanMessage = humanMessage;
    }

}
