/*
 * Turns portal SNMP traps into alerts. Each public handler reads the trap's variable bindings into
 * a map keyed by OID and looks up a message, a severity, an error code and sometimes one extra
 * field. It then maps the severity number to an EventPriority through PortalLogSeverity, fills in
 * the alert source from the portal object held by TreeContainer, and rewrites the alert message.
 * If any expected binding is missing or the severity number has no matching constant, the alert is
 * returned unchanged.
 */
package org.cyberix.ems.web.server.snmp.portal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.module.portal.PortalSnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class PortalTrapHandler {

    /**
     * In each category's subtree the last arc picks the field: 1 is the message and 2 the
     * severity. Payment has no extra field, so its code sits at 3; the other categories put an
     * extra field at 3 and the code at 4.
     */
    private final static OID OID_DATABASE_ERROR_MESSAGE = new OID("1.3.6.1.4.1.35265.2.2.1.1.2.1");
    private final static OID OID_DATABASE_ERROR_SEVERITY = new OID("1.3.6.1.4.1.35265.2.2.1.1.2.2");
    private final static OID OID_DATABASE_ERROR_DB_NAME = new OID("1.3.6.1.4.1.35265.2.2.1.1.2.3");
    private final static OID OID_DATABASE_ERROR_CODE = new OID("1.3.6.1.4.1.35265.2.2.1.1.2.4");

    private final static OID OID_SMS_ERROR_MESSAGE = new OID("1.3.6.1.4.1.35265.2.2.1.2.2.1");
    private final static OID OID_SMS_ERROR_SEVERITY = new OID("1.3.6.1.4.1.35265.2.2.1.2.2.2");
    private final static OID OID_SMS_ERROR_ROUTER_CONNECT = new OID("1.3.6.1.4.1.35265.2.2.1.2.2.3");
    private final static OID OID_SMS_ERROR_CODE = new OID("1.3.6.1.4.1.35265.2.2.1.2.2.4");

    private final static OID OID_NBI_ERROR_MESSAGE = new OID("1.3.6.1.4.1.35265.2.2.1.3.2.1");
    private final static OID OID_NBI_ERROR_SEVERITY = new OID("1.3.6.1.4.1.35265.2.2.1.3.2.2");
    private final static OID OID_NBI_ERROR_DB_NAME = new OID("1.3.6.1.4.1.35265.2.2.1.3.2.3");
    private final static OID OID_NBI_ERROR_CODE = new OID("1.3.6.1.4.1.35265.2.2.1.3.2.4");

    private final static OID OID_PAYMENT_ERROR_MESSAGE = new OID("1.3.6.1.4.1.35265.2.2.1.4.2.1");
    private final static OID OID_PAYMENT_ERROR_SEVERITY = new OID("1.3.6.1.4.1.35265.2.2.1.4.2.2");
    private final static OID OID_PAYMENT_ERROR_CODE = new OID("1.3.6.1.4.1.35265.2.2.1.4.2.3");

    private final static OID OID_CONFIG_ERROR_MESSAGE = new OID("1.3.6.1.4.1.35265.2.2.1.5.2.1");
    private final static OID OID_CONFIG_ERROR_SEVERITY = new OID("1.3.6.1.4.1.35265.2.2.1.5.2.2");
    private final static OID OID_CONFIG_ERROR_PORTAL = new OID("1.3.6.1.4.1.35265.2.2.1.5.2.3");
    private final static OID OID_CONFIG_ERROR_CODE = new OID("1.3.6.1.4.1.35265.2.2.1.5.2.4");


    /**
     * The database name is required here, and it shows up in the message as "db: ...".
     */
    public static void handleDbError(AlertCyberix alert) {
        handleError(alert, OID_DATABASE_ERROR_MESSAGE, OID_DATABASE_ERROR_SEVERITY,
            OID_DATABASE_ERROR_CODE, OID_DATABASE_ERROR_DB_NAME, null);
    }

    /**
     * Leaves the alert exactly as it arrived, including its priority, message and source.
     */
    public static void handleDbNoError(AlertCyberix alert) {
        /* Do nothing */
    }

    /**
     * This handler is written out in full instead of going through handleError because the router
     * field has its own label. For example, "Timeout", router "r1" and code 7 give "Timeout
     * (router: r1, error code: 7)".
     */
    public static void handleSmsError(AlertCyberix alert) {
        Map<OID, Variable> variables = getVariableBindings(alert);
        
        Variable messageVar = variables.get(OID_SMS_ERROR_MESSAGE);
        Variable severityVar = variables.get(OID_SMS_ERROR_SEVERITY);
        Variable routerConnectVar = variables.get(OID_SMS_ERROR_ROUTER_CONNECT);
        Variable errCodeVar = variables.get(OID_SMS_ERROR_CODE);
        // All four bindings must be present. The method returns before anything is written, so a
        // partial trap never produces a half-updated alert.
        if (messageVar == null || severityVar == null || routerConnectVar == null || errCodeVar == null) {
            return;
        }

        String message = messageVar.toString();
        int severityInt = severityVar.toInt();
        PortalLogSeverity severity = PortalLogSeverity.fromInt(severityInt);
        // Severity values outside 0..3 (for example 4 or -1) make fromInt return null, and the
        // trap is ignored.
        if (severity == null) {
            return;
        }
        String routerConnect = routerConnectVar.toString();
        int errCode = errCodeVar.toInt();

        // The source is set only after every check has passed, so rejected traps keep their
        // original source.
        setSource(alert);
        alert.setPriority(severity.getEventPriority());
        alert.setMessage(String.format("%s (router: %s, error code: %d)", message,
            routerConnect, errCode));
        // Param1 carries the raw severity number, not the mapped priority. Param2 carries the
        // error code.
        if (alert instanceof SnmpAlert) {
            SnmpAlert snmpAlert = (SnmpAlert) alert;
            snmpAlert.setMessageParam1(severityInt);
            snmpAlert.setMessageParam2(errCode);
        }

    }

    public static void handleSmsNoError(AlertCyberix alert) {
        /* Do nothing */
    }
        
    /**
     * NBI uses its own database-name OID, and the value is labelled "db:" in the message just like
     * the database category.
     */
    public static void handleNbiError(AlertCyberix alert) {
        handleError(alert, OID_NBI_ERROR_MESSAGE, OID_NBI_ERROR_SEVERITY,
            OID_NBI_ERROR_CODE, OID_NBI_ERROR_DB_NAME, null);
    }
        
    /**
     * Payment traps add no extra field, so their message takes the form "m (error code: 3)".
     */
    public static void handlePaymentError(AlertCyberix alert) {
        handleError(alert, OID_PAYMENT_ERROR_MESSAGE, OID_PAYMENT_ERROR_SEVERITY,
            OID_PAYMENT_ERROR_CODE, null, null);
    }
        
    /**
     * The portal field is required here, which gives a message such as "m (portal: p, error code:
     * 5)".
     */
    public static void handleConfigError(AlertCyberix alert) {
        handleError(alert, OID_CONFIG_ERROR_MESSAGE, OID_CONFIG_ERROR_SEVERITY,
            OID_CONFIG_ERROR_CODE, null, OID_CONFIG_ERROR_PORTAL);
    }

    /**
     * Nothing changes when TreeContainer has no portal object or the alert is not an OidAlert.
     */
    private static void setSource(AlertCyberix alert) {
        PortalSnmpObj portalObj = TreeContainer.getInstance().getPortalObject();
        if (portalObj != null) {
            if (alert instanceof OidAlert) {
                OidAlert oidAlert = (OidAlert) alert;
                oidAlert.setSourceId(portalObj.getId());
                oidAlert.setSourceType(portalObj.getType());
                oidAlert.setSourceIp(portalObj.getIpAddress());
                oidAlert.setSourceName(portalObj.getName());
            }
        }
    }

    /**
     * A null dbNameOid or portalOid means that field is neither required nor added to the message.
     * A non-null one makes its binding mandatory.
     */
    private static void handleError(AlertCyberix alert, OID messageOid, OID severityOid, OID errorCodeOid,
        OID dbNameOid, OID portalOid) {

        Map<OID, Variable> variables = getVariableBindings(alert);
        
        Variable messageVar = variables.get(messageOid);
        Variable severityVar = variables.get(severityOid);
        Variable errCodeVar = variables.get(errorCodeOid);
        Variable dbNameVar = dbNameOid != null ? variables.get(dbNameOid) : null;
        Variable portalVar = portalOid != null ? variables.get(portalOid) : null;
        if (messageVar == null || severityVar == null || errCodeVar == null
            || (dbNameOid != null && dbNameVar == null) || (portalOid != null && portalVar == null)) {
            return;
        }

        String message = messageVar.toString();
        int severityInt = severityVar.toInt();
        // The severity number is an ordinal of PortalLogSeverity. For example, 2 maps to ERROR and
        // then to MAJOR, while 0 and 1 both end up as INFO.
        PortalLogSeverity severity = PortalLogSeverity.fromInt(severityInt);
        if (severity == null) {
            return;
        }
        int errCode = errCodeVar.toInt();

        setSource(alert);
        alert.setPriority(severity.getEventPriority());
        // Each optional part ends in ", " so that the parts join up before "error code". With no
        // database name and no portal, the result is "m (error code: 9)".
        String dbName = dbNameVar != null ? "db: " + dbNameVar.toString() + ", " : "";
        String portal = portalVar != null ? "portal: " + portalVar.toString() + ", " : "";
        alert.setMessage(String.format("%s (%s%serror code: %d)", message,
            dbName, portal, errCode));
        if (alert instanceof SnmpAlert) {
            SnmpAlert snmpAlert = (SnmpAlert) alert;
            snmpAlert.setMessageParam1(severityInt);
            snmpAlert.setMessageParam2(errCode);
        }
    }

    private static Map<OID, Variable> getVariableBindings(AlertCyberix alert) {
        
        // Every handler goes through here, so the alert must be an SnmpAlert; any other AlertCyberix
        // throws ClassCastException before the later instanceof checks run.
        Object variableBindings = ((SnmpAlert) alert).getOriginalVariableBindings();
        // If the stored bindings are not a Vector, an empty map comes back and every handler stops
        // at its null check.
        if (variableBindings instanceof Vector) {
            Map<OID, Variable> result = new HashMap<>();
            for (Object obj : ((Vector) variableBindings)) {
                if (obj instanceof VariableBinding) {
                    VariableBinding variableBinding = (VariableBinding) obj;
                    // Elements that are not VariableBindings are skipped. If an OID appears twice,
                    // the later binding replaces the earlier one.
                    result.put(variableBinding.getOid(), variableBinding.getVariable());
                }
            }
            return result;
        }
        return Collections.emptyMap();
    }
}
