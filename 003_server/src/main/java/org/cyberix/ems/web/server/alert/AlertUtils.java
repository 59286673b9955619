/*
 * Builds the alerts the server raises on its own. System alarms get a priority, an alarm flag and
 * an OID, all chosen by one error flag, and a source that falls back to the EMS server itself.
 * Ping and connect alerts reuse that path and relabel the type as MONITOR. Change notices share
 * one template with code CHANGE_DEVICE, INFO priority and FINISHED state; they carry their value
 * as the message text and are published straight to AlertDispatcher.
 */
package org.cyberix.ems.web.server.alert;

import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

/**
 * Alerts that the server makes itself: system alarms with their OIDs, and "change_device"
 * notices that make the GUIs refresh a device.
 */
public final class AlertUtils {

    /** Code of the notices that a device changed. */
    public static final String CHANGE_DEVICE = "change_device";

    private AlertUtils() {
    }

    /**
     * An alarm (err) or its clearing, stored and run through the trap rules.
     *
     * @param source device the alert is about, may be null (then the EMS server)
     */
    public static OidAlert createSystemOidAlert(boolean err, String subcode, String oid, String msg, SnmpObj source) {
        // msg becomes the alert's message text through the constructor.
        OidAlert alert = new OidAlert(msg);
        alert.setCode("alert");
        alert.setSubcode(subcode);
        alert.setAlertType(AlertType.SYSTEM);
        // err chooses the priority and the alarm flag together: true gives CRITICAL with flag 1,
        // false gives CLEAR with flag 0, so a clearing alert mirrors its alarm.
        alert.setPriority(err ? EventPriority.CRITICAL : EventPriority.CLEAR);
        alert.setAlarmFlag(err ? 1 : 0);
        alert.setStatus(AlertState.NEW);
        alert.setCreateDate(new Date());
        alert.setMessageOID(oid);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        if (source != null) {
            alert.setSourceId(source.getId());
            alert.setSourceIp(source.getIpAddress());
            alert.setSourceName(source.getName());
            alert.setSourceType(source.getType());
        } else {
            alert.setSourceId(1);
            alert.setSourceName("EMS server");
            alert.setSourceType("EMS");
        }
        return alert;
    }

    public static OidAlert createConnectToNbiAlert(boolean err, String msg) {
        // The error flag picks both the subcode and the matching OID, e.g. err=false gives
        // NBI_CONNECT_OK with emsConnectToNbiOk.
        return createSystemOidAlert(err, err ? "NBI_CONNECT_ERROR" : "NBI_CONNECT_OK",
                (err ? EmsSystemOids.emsConnectToNbiError : EmsSystemOids.emsConnectToNbiOk).toString(), msg, null);
    }

    public static OidAlert createConnectToPcrfAlert(boolean err, String msg) {
        return createSystemOidAlert(err, err ? "PCRF_CONNECT_ERROR" : "PCRF_CONNECT_OK",
                (err ? EmsSystemOids.emsConnectToPcrfError : EmsSystemOids.emsConnectToPcrfOk).toString(), msg, null);
    }

    /** Alert of the current available status of the device. */
    public static OidAlert createPingAlert(SnmpObj obj) {
        return createPingAlert(obj, obj.getDeviceStatus());
    }

    /** Alert of the available status of the device. */
    public static OidAlert createPingAlert(SnmpObj obj, AvailableStatus status) {
        // A null status counts as not alive, so it raises PING_LOST with emsDeviceNotAvailable,
        // and the message ends with "null".
        boolean alive = status != null && status.isAlive();
        OidAlert alert = createSystemOidAlert(!alive, alive ? "PING_OK" : "PING_LOST",
                (alive ? EmsSystemOids.emsDeviceAvailable : EmsSystemOids.emsDeviceNotAvailable).toString(),
                obj.toNameWithIp() + ": " + status, obj);
        // Overrides the SYSTEM type that createSystemOidAlert set.
        alert.setAlertType(AlertType.MONITOR);
        return alert;
    }

    /** Alert that the connection to the device was lost (lost) or restored. */
    public static OidAlert createConnectAlert(SnmpObj obj, boolean lost) {
        // lost=true maps to AvailableStatus.ERROR and false to AVAILABLE; both then go the same
        // way as a ping result.
        return createPingAlert(obj, lost ? AvailableStatus.ERROR : AvailableStatus.AVAILABLE);
    }

    /** Notice to the GUIs that a module configuration was changed. */
    public static AlertCyberix createChangeConfigFileAlert(Object moduleConfig, String moduleName) {
        // Gets source id 1 and is returned unpublished, so the caller decides where to send it.
        ChangeAlert alert = createChangeAlert(1, "MODULE_CONFIG_CHANGED");
        alert.setMessage(moduleName);
        return alert;
    }

    private static ChangeAlert createChangeAlert(int objId, String subcode) {
        ChangeAlert alert = new ChangeAlert();
        alert.setSourceId(objId);
        alert.setSubcode(subcode);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode(CHANGE_DEVICE);
        alert.setPriority(EventPriority.INFO);
        // Created FINISHED with INFO priority, as a notice rather than an open alarm.
        alert.setStatus(AlertState.FINISHED);
        alert.setCreateDate(new Date());
        return alert;
    }

    private static void publishChange(int objId, String subcode, Object value) {
        ChangeAlert alert = createChangeAlert(objId, subcode);
        // The value travels as text: a boolean becomes "true" or "false", and an uptime of 12345
        // becomes "12345".
        alert.setMessage(String.valueOf(value));
        AlertDispatcher.getInstance().publish(alert);
    }

    /** Tells the GUIs the new ping message of the device. */
    public static void processPingInfoAlert(int objId, String pingMessage) {
        publishChange(objId, "PING_INFO", pingMessage);
    }

    /** Tells the GUIs the real subtype of the device. */
    public static void processRealSubtypeAlert(int objId, String realSubtype) {
        publishChange(objId, "REAL_SUBTYPE", realSubtype);
    }

    /** Tells the GUIs the changed SNMP parameters (MAC) of the device. */
    public static void processSnmpParamsAlert(int objId, SnmpParams snmpParams) {
        // Only the MAC of the parameters is sent; snmpParams must not be null.
        publishChange(objId, "SNMP_PARAMS", snmpParams.getMac());
    }

    /** Tells the GUIs whether the device name matches its sysName. */
    public static void processSysNameAlert(int objId, boolean match) {
        publishChange(objId, "SYS_NAME", match);
    }

    /** Tells the GUIs the uptime of the device (hundredths of a second). */
    public static void processUptimeAlert(int objId, long uptime) {
        publishChange(objId, "UPTIME", uptime);
    }
}
