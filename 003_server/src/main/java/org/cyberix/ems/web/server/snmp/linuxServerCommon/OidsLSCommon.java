/*
 * Holds the OID prefixes used to pick values out of linuxServerCommon trap bindings; all are built
 * once in the static initializer and read through the public static fields.
 */
package org.cyberix.ems.web.server.snmp.linuxServerCommon;

import org.snmp4j.smi.OID;

/**
 * OIDs для распаковки трапов linuxServerCommon
 */
final public class OidsLSCommon {
    public static boolean inited = false;

	public static OID trap_sysUpTime;
	public static OID trap_alarmActiveModelPointer;
	public static OID trap_alarmActiveResourceId;

    static {
		trap_sysUpTime = new OID("1.3.6.1.2.1.1.3.0");
		// Both alarm OIDs are column prefixes with no instance suffix, because the handler matches
		// bindings with startsWith, so any row index after the column still matches.
		trap_alarmActiveModelPointer = new OID("1.3.6.1.2.1.118.1.2.2.1.13");
		trap_alarmActiveResourceId = new OID("1.3.6.1.2.1.118.1.2.2.1.10");

		// Set only after all three OIDs have been assigned.
		inited = true;
    }
}
