/*
 * Wraps a single alert in a Function so it travels like any other command argument; the alert is
 * null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * An alert raised by the GUI client.
 */
public class GuiAlertFunction extends Function {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.AlertCyberix alert;

    public org.cyberix.ems.web.common.AlertCyberix getAlert() {
        return alert;
    }

    public void setAlert(org.cyberix.ems.web.common.AlertCyberix alert) {
        this.alert = alert;
    }

}
