/*
 * Holds the settings of one PP4X Ethernet port: the port name, an admin flag, speed and duplex as
 * text, and flow control. It is a plain bean that starts with null strings and false flags, and
 * nothing here checks the values.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;

/**
 * Configuration of one Ethernet port of the PP4X.
 */
public class Pp4portsconfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the port by name, as text rather than by ifTable index.
     */
    private String port;
    private boolean enabled;
    /**
     * Speed and duplex are free text, with no enum or range check here.
     */
    private String speed;
    private String duplex;
    /**
     * Defaults to false, as does enabled, until a setter is called.
     */
    private boolean flowControl;

    public Pp4portsconfigInfo() {
    }

    public String getPort() {
        return port;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(final String speed) {
        this.speed = speed;
    }

    public String getDuplex() {
        return duplex;
    }

    public void setDuplex(final String duplex) {
        this.duplex = duplex;
    }

    public boolean isFlowControl() {
        return flowControl;
    }

    public void setFlowControl(final boolean flowControl) {
        this.flowControl = flowControl;
    }
}
