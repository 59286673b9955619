package org.cyberix.ems.web.common.alert;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Change notice to the GUI carrying alertsInfo.
 */
public class SendChangeAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final ConcurrentHashMap<Integer, AlertsInfoForGui> alertsInfo;

    public SendChangeAlert(ConcurrentHashMap<Integer, AlertsInfoForGui> alertsInfo) {
        this.alertsInfo = alertsInfo;
    }

    public ConcurrentHashMap<Integer, AlertsInfoForGui> getAlertsInfo() {
        return alertsInfo;
    }
}
