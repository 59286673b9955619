/*
 * Turns trap events into SnmpAlert objects and publishes each one to AlertDispatcher, in queue
 * order. PDUAlertDispatcher shares the static helpers for the sender address and the notification
 * OID, so routing and alerts agree on the source. Alert fields come from the PDU, from the tree
 * object matching the source address, and from the variables named in TrapOids.trapContents.
 */
package org.cyberix.ems.web.server.alert;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.Variable;

/**
 * Worker of PDUAlertDispatcher: turns the traps of its devices into alerts (SnmpAlert) in the
 * order they came and hands them to AlertDispatcher.
 */
public class PDUAlertHandler extends ObjectHandler<CommandResponderEvent> {

    public PDUAlertHandler(String name) {
        setTitle(name);
        setSubTitle("Traps to alerts");
        setMaxPickSize(200);
        setTakeSleep(1000);
    }

    @Override
    protected void handle(List<CommandResponderEvent> events) throws CyberixException {
        for (CommandResponderEvent event : events) {
            // Each event has its own try, so a bad trap is logged and the rest of the batch still
            // goes through.
            try {
                AlertDispatcher.getInstance().publish(toAlert(event));
            } catch (Exception e) {
                LogWriter.snmp.error("Trap from %s error: %s", event.getPeerAddress(), e.toString());
            }
        }
    }

    /** Address of the trap sender (agent address of a v1 trap when it is set). */
    static String sourceIp(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        if (pdu instanceof PDUv1) {
            IpAddress agent = ((PDUv1) pdu).getAgentAddress();
            if (agent != null && !"0.0.0.0".equals(agent.toString())) {
                return agent.toString();
            }
        }
        Address a = event.getPeerAddress();
        if (a instanceof TransportIpAddress) {
            // Only the host part of the peer address is kept, without the port, so traps from
            // different source ports of one device share a worker.
            return ((TransportIpAddress) a).getInetAddress().getHostAddress();
        }
        // Any other address type is used as its text.
        return String.valueOf(a);
    }

    /** OID of the notification (snmpTrapOID.0, or enterprise/generic of a v1 trap). */
    static String trapOid(PDU pdu) {
        if (pdu instanceof PDUv1) {
            PDUv1 v1 = (PDUv1) pdu;
            if (v1.getGenericTrap() == PDUv1.ENTERPRISE_SPECIFIC) {
                // Enterprise-specific v1 trap: the enterprise OID, then 0, then the specific trap
                // number; e.g. enterprise E with specific trap 7 gives E.0.7.
                return new OID(v1.getEnterprise()).append(0).append(v1.getSpecificTrap()).toString();
            }
            // Generic v1 trap: snmpTraps followed by generic + 1, so generic 0 gives snmpTraps.1.
            return new OID(SnmpConstants.snmpTraps).append(v1.getGenericTrap() + 1).toString();
        }
        Variable v = pdu.getVariable(SnmpConstants.snmpTrapOID);
        // v2c and v3 notifications carry their OID in snmpTrapOID.0; without it, the alert gets a
        // null message OID.
        return v == null ? null : v.toString();
    }

    /** The alert of one trap. */
    static SnmpAlert toAlert(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        TrapPDU trap = new TrapPDU(pdu);
        SnmpAlert alert = new SnmpAlert();
        alert.setCode("alert");
        alert.setAlertType(AlertType.SNMP);
        alert.setStatus(AlertState.NEW);
        alert.setPriority(EventPriority.INFO);
        alert.setCreateDate(new Date());
        alert.setStoreToDB(true);
        alert.setMessageOID(trapOid(pdu));
        String ip = sourceIp(event);
        alert.setSourceIp(ip);
        // A known device supplies id, name and type; otherwise the address is used as the name and
        // the id is left unset.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(ip);
        if (obj != null) {
            alert.setSourceId(obj.getId());
            alert.setSourceName(obj.getName());
            alert.setSourceType(obj.getType());
        } else {
            alert.setSourceName(ip);
        }
        // Without a content map, no extra fields are read and the message falls back to the
        // bindings below.
        Map<String, OID> contents = TrapOids.trapContents;
        if (contents != null) {
            // Missing or non-numeric variables give 0 through intOf.
            alert.setMessageExState(intOf(trap.get(contents.get("ExState"))));
            alert.setMessageParam1(intOf(trap.get(contents.get("Param1"))));
            alert.setMessageParam2(intOf(trap.get(contents.get("Param2"))));
            alert.setMessageParam3(intOf(trap.get(contents.get("Param3"))));
            Variable descr = trap.get(contents.get("Description"));
            if (descr != null) {
                alert.setMessage(descr.toString());
            }
        }
        if (alert.getMessage() == null) {
            // With no description, the whole list of bindings becomes the message text.
            alert.setMessage(pdu.getVariableBindings().toString());
        }
        // Copied into a new Vector, so the alert holds its own list.
        alert.setOriginalVariableBindings(new Vector<>(pdu.getVariableBindings()));
        // Marked unruled when no trap rule is keyed by the notification OID.
        alert.setUnRuled(!AlertDispatcher.getInstance().getTrapRules().containsKey(alert.getMessageOID()));
        return alert;
    }

    private static int intOf(Variable v) {
        if (v == null) {
            return 0;
        }
        try {
            // Non-numeric variable types reject toInt with UnsupportedOperationException, which is
            // mapped to 0, the same as a missing variable.
            return v.toInt();
        } catch (UnsupportedOperationException e) {
            return 0;
        }
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.snmp.error("%s error: %s", getTitle(), exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }
}
