/*
 * Turns an SNMP alert trap into a readable message by scanning the alert's original variable
 * bindings for a model pointer and a resource id. The two public alarm handlers share one routine
 * and differ only in a flag. The clear path stores the resource id as the normalising OID and the
 * active path stores it as the message OID. The original bindings are consumed: they are set to
 * null once parsed.
 */
package org.cyberix.ems.web.server.snmp.linuxServerCommon;

import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработка alarmActiveState, alarmClearState
 */
public class TrapHandlerLSCommon {

	/**
	 * The alert must be an SnmpAlert, or the cast below throws; a null alert returns without
	 * logging.
	 */
	private static void processAlarmMib(AlertCyberix alert, boolean clear) {
		if (alert == null)
			return;

		OID activeModelPointer = null;
		OID activeResourceId = null;

		SnmpAlert a = (SnmpAlert)alert;

		// With null or empty bindings the message, OIDs and bindings are left unchanged and only
		// an error is logged.
		if (a.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj("No VariableBindings for alert ", a.getMessageOID()));
			return;
		}

		Vector vs = a.getOriginalVariableBindings();
		if (vs.size() == 0) {
			LogWriter.snmp.error(Convert.concatObj("No VariableBindings for alert ", a.getMessageOID()));
			return;
		}

		// If several bindings share a prefix, the last one wins; a binding matching neither prefix
		// is ignored.
		for (VariableBinding vb : (Vector<VariableBinding>)vs) {
			try {
				if (vb.getOid().startsWith(OidsLSCommon.trap_alarmActiveModelPointer)) {
					// toSubIndex(true) reads the variable's value as an OID; value types that
					// cannot be converted throw, and the catch logs and skips only that binding.
					activeModelPointer = vb.getVariable().toSubIndex(true);
				} else if (vb.getOid().startsWith(OidsLSCommon.trap_alarmActiveResourceId)) {
					activeResourceId = vb.getVariable().toSubIndex(true);
				}
			} catch (UnsupportedOperationException unExc) {
				LogWriter.snmp.error(Convert.concatObj("Can't get OID from ", vb.getVariable()));
			}
		}

		((SnmpAlert)alert).setOriginalVariableBindings(null);

		String mess;

		// A value that was not found prints as empty quotes, for example Model Pointer '' when
		// only the resource id was present.
		if (clear) {
			mess = Convert.concatObj("Очистка аварии. Model Pointer '",
					activeModelPointer != null ? activeModelPointer : "",
							"', Resource Id '", activeResourceId != null ? activeResourceId : "","'.");
			// Without a resource id the alert's normalising OID keeps its earlier value.
			if (activeResourceId != null)
				((SnmpAlert)alert).setNormOid(activeResourceId.toString());
		} else {
			mess = Convert.concatObj("Активная аварии. Model Pointer '",
					activeModelPointer != null ? activeModelPointer : "",
							"', Resource Id '", activeResourceId != null ? activeResourceId : "","'.");
			if (activeResourceId != null)
				((SnmpAlert)alert).setMessageOID(activeResourceId.toString());
		}
		alert.setMessage(mess);
		return;
	}

	public static void alarmClearState(AlertCyberix alert) {
		processAlarmMib(alert, true);
	}

	public static void alarmActiveState(AlertCyberix alert) {
		processAlarmMib(alert, false);
	}

	/**
	 * Для уведомлений, которые не нужно обрабатывать
	 */
	public static void notImplementedTrap(AlertCyberix alert) {
		// Leaves any alert, null or not, untouched.
		if (alert == null)
			return;

		return;
	}
}
