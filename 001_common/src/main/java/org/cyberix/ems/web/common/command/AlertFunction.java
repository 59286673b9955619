/*
 * Holds a list of alerts and the state they should take; both are plain fields set by the sender
 * and null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a list of alerts: change of their state.
 */
public class AlertFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * The alerts the new state applies to, kept as the caller's list without a copy.
     */
    private java.util.List<org.cyberix.ems.web.common.AlertCyberix> alerts;
    private org.cyberix.ems.web.common.alert.AlertState newAlertState;

    public java.util.List<org.cyberix.ems.web.common.AlertCyberix> getAlerts() {
        return alerts;
    }

    public void setAlerts(java.util.List<org.cyberix.ems.web.common.AlertCyberix> alerts) {
        this.alerts = alerts;
    }

    public org.cyberix.ems.web.common.alert.AlertState getNewAlertState() {
        return newAlertState;
    }

    public void setNewAlertState(org.cyberix.ems.web.common.alert.AlertState newAlertState) {
        this.newAlertState = newAlertState;
    }

}
