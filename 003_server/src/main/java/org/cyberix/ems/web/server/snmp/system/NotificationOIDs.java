/*
 * Collects the OIDs used to configure where a device sends notifications. These are columns of the
 * standard snmpNotifyTable and snmpTargetAddrTable, columns of a device-specific flexible
 * notifications table, and a name-to-OID map of scalar sink settings built once at class load.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * SNMP Notification Types
 * 
 * SNMP-NOTIFICATION-MIB::snmpNotifyTable NON-Cyberix MIB
 * SNMP-TARGET-MIB::snmpTargetAddrTable NON-Cyberix MIB
 * 
 */
public class NotificationOIDs {

	public static OID notifyType = new OID("1.3.6.1.6.3.13.1.1.1.3");
	public static OID targetAddress = new OID("1.3.6.1.6.3.12.1.2.1.3");

	/**
	 * The table OID serves as a walk root. The four column OIDs below sit under its entry .1 and
	 * carry no row index.
	 */
	public static OID flexibleNotificationsTable = new OID("1.3.6.1.4.1.35265.7.10.1");
	public static OID flexibleNotificationsType = new OID("1.3.6.1.4.1.35265.7.10.1.1.2");
	public static OID flexibleNotificationsIpAddress = new OID("1.3.6.1.4.1.35265.7.10.1.1.3");
	public static OID flexibleNotificationsRowStatus = new OID("1.3.6.1.4.1.35265.7.10.1.1.4");
	public static OID flexibleNotificationsPort = new OID("1.3.6.1.4.1.35265.7.10.1.1.5");

	// Get TreeMap with Notifications

	public static TreeMap<String, OID> ConfigureNotification = null;
	static {
		// Keys iterate in String.compareTo order, not in the order of the put calls below.
		ConfigureNotification = new TreeMap<String, OID>();

		// Keys iterate alphabetically: cyberixInformsink, then cyberixTrap2sink, then cyberixTrapsink,
		// since '2' sorts before 's'.
		ConfigureNotification.put("cyberixTrapsink",      new OID("1.3.6.1.4.1.35265.7.1.0"));
	    ConfigureNotification.put("eltexTrap2sink",     new OID("1.3.6.1.4.1.35265.7.2.0"));
		ConfigureNotification.put("cyberixInformsink",    new OID("1.3.6.1.4.1.35265.7.3.0"));
	}
}
