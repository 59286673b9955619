/*
 * Rewrites the text, priority and parameters of SNMP alerts raised by these devices. The link and
 * port handlers without the 6xx suffix keep the incoming message as parameter text and wrap it in
 * a localized template. The 6xx handlers walk the trap's variable bindings and pick values by OID
 * prefix from TopGate6xxOids. They then build the message and drop the bindings. Every handler
 * ignores a null alert and casts any other alert to SnmpAlert, which throws ClassCastException for
 * other alert types.
 */
package org.cyberix.ems.web.server.snmp.topgate;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.topgate.TopGate6xxE1StatusBits;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.VariableBinding;

public class TrapHandlerTopGate {
	
	/**
	 * Indexed directly by the admin status value, so 0 gives listen and 3 gives alwaysSend; any
	 * value outside 0 to 3 leaves the text null.
	 */
	private static String[] TDM_ADMIN_STATUS = { "listen", "connect", "blocked", "alwaysSend" };
	/**
	 * Indexed by the link status value minus one, so 1 gives up and 2 gives down.
	 */
	private static String[] TDM_LINK_STATUS = { "up", "down" };
	
	public static void linkDown(final AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		final SnmpAlert snmpAlert = (SnmpAlert) alert;
		// This must run before setMessage, because the template below overwrites the message that
		// this line copies into the parameter text.
		snmpAlert.setParamText(alert.getMessage());
		alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.linkinactive", new Object[] { alert.getMessage() }));
	}
	
	public static void linkUp(final AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		final SnmpAlert snmpAlert = (SnmpAlert) alert;
		snmpAlert.setParamText(alert.getMessage());
		alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.linkactive", new Object[] { alert.getMessage() }));
	}
	
	public static void linkChanged6xx(final AlertCyberix alert) {
		if (alert != null) {
			final SnmpAlert snmpAlert = (SnmpAlert) alert;
			if (snmpAlert.getOriginalVariableBindings() != null) {
				final Vector vector = snmpAlert.getOriginalVariableBindings();
				String e1chIndex = null;
				String e1RecvStatus = null;
				String e1SendStatus = null;
				// Prefix matching lets a binding carry an instance suffix after the column OID. A
				// binding that matches none of the three is ignored, and a repeated one overwrites
				// the earlier value.
				for (final VariableBinding var : (Vector<? extends VariableBinding>) vector) {
					if (var.getOid().startsWith(TopGate6xxOids.e1Stats.get("ID"))) {
						e1chIndex = var.getVariable().toString();
					} else if (var.getOid().startsWith(TopGate6xxOids.e1Stats.get("e1RecvStatus"))) {
						e1RecvStatus = var.getVariable().toString();
						e1RecvStatus = TopGate6xxE1StatusBits.convertVariablesToString(e1RecvStatus, ", ");
					} else if (var.getOid().startsWith(TopGate6xxOids.e1Stats.get("e1SendStatus"))) {
						e1SendStatus = var.getVariable().toString();
						e1SendStatus = TopGate6xxE1StatusBits.convertVariablesToString(e1SendStatus, ", ");
					}
				}
				
				// Define the priority of an alert
				if (e1RecvStatus != null && !e1RecvStatus.equals("OK") || e1SendStatus != null
						&& !e1SendStatus.equals("OK")) {
					// Not all statuses are OK
					snmpAlert.setAlarmFlag(1);
					// Reached when either status is present and not "OK". Because && binds tighter
					// than ||, a status missing from the trap never raises the alarm on its own.
					alert.setPriority(EventPriority.MINOR);
				} else {
					// All statuses are "OK"
					snmpAlert.setAlarmFlag(0);
					// With no failing status the alert is cleared, and its message OID is stored
					// as the norm OID.
					snmpAlert.setNormOid(snmpAlert.getMessageOID());
					alert.setPriority(EventPriority.CLEAR);
				}
				
				// Set the channel ID as a parameter for the alert
				if (e1chIndex != null) {
					// Integer.valueOf throws NumberFormatException if the bound value is not a
					// decimal integer, which stops the handler before the bindings are cleared and
					// the message is set.
					snmpAlert.setMessageParam1(Integer.valueOf(e1chIndex));
				}
				
				// After processing the alert, clear the link to the list of OIDs
				snmpAlert.setOriginalVariableBindings(null);
				// Set a text message
				alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.changelinkst", new Object[] { e1chIndex,
						e1RecvStatus, e1SendStatus }));
			} else {
				LogWriter.snmp.error("No VariableBindings for alert %s", snmpAlert.getMessageOID());
			}
		}
	}
	
	/**
	 * Get the list of OID's values for the specified alert.
	 *
	 * @param alert an object to get the list of OID's values.
	 *
	 * @return the list of variables' values where:
	 *         [0]- Link ID;
	 *         [1]- Link Status;
	 *         [2]- Admin Status.
	 */
	private static List<String> getVariables(final AlertCyberix alert) {
		int tdmAdminStatusInt;
		// Returns an empty list when the alert has no bindings. Otherwise it returns exactly three
		// entries, any of which is null when its binding is absent or out of range. Because the
		// bindings are cleared here, a second call for the same alert returns an empty list.
		final List<String> list = new ArrayList<String>(3);
		String tdmChIndex = null;
		String tdmLinkStatus = null;
		String tdmAdminStatus = null;
		final SnmpAlert snmpAlert = (SnmpAlert) alert;
		if (snmpAlert.getOriginalVariableBindings() != null) {
			final Vector vector = snmpAlert.getOriginalVariableBindings();
			for (final VariableBinding var : (Vector<? extends VariableBinding>) vector) {
				if (var.getOid().startsWith(TopGate6xxOids.TDMStats.get("ID"))) {
					tdmChIndex = var.getVariable().toString();
				} else if (var.getOid().startsWith(TopGate6xxOids.TDMStats.get("tdmLinkStatus"))) {
					// Example: a value of 2 becomes index 1, which is "down"; a value of 0 becomes
					// -1 and leaves the status null.
					final int tdmLinkStatusInt = var.getVariable().toInt() - 1;
					if (tdmLinkStatusInt >= 0 && tdmLinkStatusInt < TDM_LINK_STATUS.length) {
						tdmLinkStatus = TDM_LINK_STATUS[tdmLinkStatusInt];
					}
				} else if (var.getOid().startsWith(TopGate6xxOids.TDMStats.get("tdmAdminStatus"))) {
					tdmAdminStatusInt = var.getVariable().toInt();
					if (tdmAdminStatusInt >= 0 && tdmAdminStatusInt < TDM_ADMIN_STATUS.length) {
						tdmAdminStatus = TDM_ADMIN_STATUS[tdmAdminStatusInt];
					}
				}
			}
			// Clear the link to the list of OIDs after processing the alert
			snmpAlert.setOriginalVariableBindings(null);
			// Set the channel ID as a parameter for the alert
			if (tdmChIndex != null) {
				// The bindings are already cleared at this point, so a non-numeric index throws
				// here and leaves the alert with no bindings and its text unchanged.
				snmpAlert.setMessageParam1(Integer.valueOf(tdmChIndex));
			} else {
				LogWriter.snmp.error("Link ID not found!");
			}
			
			// These are added even when null, so the message templates may receive null arguments.
			list.add(tdmChIndex);
			list.add(tdmLinkStatus);
			list.add(tdmAdminStatus);
		} else {
			LogWriter.snmp.error("No VariableBindings for alert %s", snmpAlert.getMessageOID());
		}
		return list;
	}
	
	public static void linkDown6xx(final AlertCyberix alert) {
		if (alert != null) {
			final List<String> list = getVariables(alert);
			// When getVariables found no bindings and returned an empty list, the message is left
			// as received.
			if (list != null && !list.isEmpty()) {
				// Set a text message
				alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.linkinactive2", new Object[] {
						list.get(0), list.get(1), list.get(2) }));
			}
		}
	}
	
	public static void linkUp6xx(final AlertCyberix alert) {
		if (alert != null) {
			final List<String> list = getVariables(alert);
			if (!list.isEmpty()) {
				// Set a text message
				alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.linkactive2", new Object[] {
						list.get(0), list.get(1), list.get(2) }));
			}
		}
	}
	
	public static void blockPort(final AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		final SnmpAlert snmpAlert = (SnmpAlert) alert;
		snmpAlert.setParamText(alert.getMessage());
		// The incoming message becomes both the parameter text and the argument of the portlocked
		// template.
		alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.portlocked", new Object[] { alert.getMessage() }));
	}
	
	public static void unblockPort(final AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		final SnmpAlert snmpAlert = (SnmpAlert) alert;
		snmpAlert.setParamText(alert.getMessage());
		// Same as blockPort but with the portunlocked template, again copying the message before
		// it is overwritten.
		alert.setMessage(Msg.getMessage("server.TrapHandlerTopGate.portunlocked", new Object[] { alert.getMessage() }));
	}
}
