/*
 * Static builders of alert objects; the private constructor keeps the class from being
 * instantiated.
 */
package org.cyberix.ems.web.common.tools;

import java.util.Date;

import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;

/**
 * Builders of alerts.
 */
public final class CAlertTools {

    private CAlertTools() {
    }

    /**
     * Alert raised by a monitor for a device.
     *
     * @param ip         device address
     * @param sourceName name of the monitor
     * @param message    text of the alert
     * @param subcode    kind of the alert
     * @param isAlarm    an alarm (MAJOR) or a notice (INFO, finished at once)
     * @param objId      device id
     * @param sourceType device type
     */
    public static OidAlert createMonitorAlert(String ip, String sourceName, String message, String subcode,
            boolean isAlarm, int objId, String sourceType) {
        // The alarm flag picks three linked fields: an alarm is MAJOR, NEW and flag 1, while a
        // notice is INFO, already FINISHED and flag 0, so it needs no closing. The code is always
        // "monitor", the type is SYSTEM, and the creation time is the moment of the call.
        OidAlert alert = new OidAlert(message);
        alert.setCode("monitor");
        alert.setSubcode(subcode);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setPriority(isAlarm ? EventPriority.MAJOR : EventPriority.INFO);
        alert.setStatus(isAlarm ? AlertState.NEW : AlertState.FINISHED);
        alert.setSourceIp(ip);
        alert.setSourceName(sourceName);
        alert.setSourceId(objId);
        alert.setSourceType(sourceType);
        alert.setAlarmFlag(isAlarm ? 1 : 0);
        alert.setCreateDate(new Date());
        return alert;
    }
}
