/*
 * Carries the session's alert statistics as a single field, null until set; apart from the common
 * fields, nothing else travels with the ping.
 */
package org.cyberix.ems.web.common.command;

/**
 * Keep-alive of a GUI session with its alert statistics.
 */
public class PingFunction extends Function {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.alert.AlertGuiStatistic alertGuiStatistic;

    public org.cyberix.ems.web.common.alert.AlertGuiStatistic getAlertGuiStatistic() {
        return alertGuiStatistic;
    }

    public void setAlertGuiStatistic(org.cyberix.ems.web.common.alert.AlertGuiStatistic alertGuiStatistic) {
        this.alertGuiStatistic = alertGuiStatistic;
    }

}
