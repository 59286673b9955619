/*
 * Reads the variable bindings of an incoming SNMP alert and, when one carries the active alarm
 * resource id, replaces the alert's message OID with that id. Both entry points also drop the raw
 * bindings from the alert. Each method expects an SnmpAlert passed as AlertCyberix and returns at
 * once on null.
 */
package org.cyberix.ems.web.server.snmp.ssw;

import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.linuxServerCommon.OidsLSCommon;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class TrapHandlerSsw {

	/**
	 * Only clears the raw bindings, so the alert keeps the message OID it arrived with.
	 */
	public static void notImplementedTrap(AlertCyberix in) {

        if (in == null) return;
        SnmpAlert alert = (SnmpAlert) in;
        alert.setOriginalVariableBindings(null);
    }

    public static void parseTrap(AlertCyberix in) {
        if (in == null) return;
        SnmpAlert alert = (SnmpAlert) in;

        if (alert.getOriginalVariableBindings() == null) {
            LogWriter.snmp.error("No VariableBindings for alert %s",
                    alert.getMessageOID());
            return;
        }

        Vector<VariableBinding> vbs =
                (Vector<VariableBinding>) alert.getOriginalVariableBindings();

        if (vbs.size() == 0) {
            LogWriter.snmp.error("No VariableBindings for alert %s",
                    alert.getMessageOID());
            return;
        }

        // If several bindings match one prefix, the last one wins. toSubIndex(true) turns the
        // value into an OID with no length prefix.
        OID activeModelPointer = null;
        OID activeResourceId = null;
        for (VariableBinding vb : vbs) {
            try {
                if (vb.getOid().startsWith(OidsLSCommon.trap_alarmActiveModelPointer)) {
                    activeModelPointer = vb.getVariable().toSubIndex(true);
                } else if (vb.getOid().startsWith(OidsLSCommon.trap_alarmActiveResourceId)) {
                    activeResourceId = vb.getVariable().toSubIndex(true);
                }
            } catch(UnsupportedOperationException  e) {
                // A value that cannot be turned into a sub-index throws
                // UnsupportedOperationException. It is logged and skipped, so the remaining
                // bindings are still read.
                LogWriter.snmp.error("Can't get OID from %s", vb.getVariable());
            }
        }

        // Bindings are dropped even when nothing matched, and activeModelPointer is only logged.
        alert.setOriginalVariableBindings(null);
        LogWriter.snmp.debug("activeModelPointer = %s; activeResourceId = %s",
                activeModelPointer, activeResourceId);


        // Without a resource id the message OID stays as received.
        if (activeResourceId != null) {
            alert.setMessageOID(activeResourceId.toString());
        }
    }

}
