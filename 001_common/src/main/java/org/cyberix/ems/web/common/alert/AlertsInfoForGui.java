/*
 * Serializable holder sent to the GUI that pairs one device's NEW alerts, as ShortAlertInfo
 * entries, with that device's ActiveAlertsCount. SendChangeAlert carries a map of these keyed by
 * an Integer.
 */
package org.cyberix.ems.web.common.alert;

import java.io.Serializable;
import java.util.Collection;

import org.cyberix.ems.web.common.ActiveAlertsCount;

/**
 * Active alerts of one device for the GUI: the NEW ones in short form and the counts by
 * priority.
 */
public class AlertsInfoForGui implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as passed and not copied, so later changes by the caller show through.
     */
    private final Collection<ShortAlertInfo> alertsInfo;
    private final ActiveAlertsCount alertsCount;

    public AlertsInfoForGui(Collection<ShortAlertInfo> alertsInfo, ActiveAlertsCount alertsCount) {
        this.alertsInfo = alertsInfo;
        this.alertsCount = alertsCount;
    }

    public Collection<ShortAlertInfo> getAlertsInfo() {
        return alertsInfo;
    }

    public ActiveAlertsCount getAlertsCount() {
        return alertsCount;
    }
}
