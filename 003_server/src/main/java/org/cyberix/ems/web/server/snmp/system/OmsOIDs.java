/*
 * Holds the scalar OIDs read from a device: identity, firmware revision, active alarms and
 * configuration values under one enterprise subtree, plus sysName and sysUpTime from SNMPv2-MIB.
 */
package org.cyberix.ems.web.server.snmp.system;

import org.snmp4j.smi.OID;

public class OmsOIDs {

	public static boolean inited						= false;
	public static OID omsOUI 							= null;
	public static OID omsProductClass 					= null;
	public static OID omsSerialNumber 					= null;
	public static OID omsActiveAlarms 					= null;
	public static OID omsFwRev 							= null;
	public static OID omsPatternCfg 					= null;
	public static OID omsPrivateCfg 					= null;
	public static OID omsBinaryCfg						= null;		
	public static OID sysName 							= null;
	public static OID sysUptime 						= null;

	static {
		omsOUI 					= new OID("1.3.6.1.4.1.35265.4.1.0");
		omsProductClass 		= new OID("1.3.6.1.4.1.35265.4.2.0");
		omsSerialNumber 		= new OID("1.3.6.1.4.1.35265.4.3.0");
		omsActiveAlarms 		= new OID("1.3.6.1.4.1.35265.4.4.0");
		omsFwRev 				= new OID("1.3.6.1.4.1.35265.4.5.0");
		omsPatternCfg 			= new OID("1.3.6.1.4.1.35265.4.10.1.0");
		omsPrivateCfg 			= new OID("1.3.6.1.4.1.35265.4.10.2.0");
		omsBinaryCfg 			= new OID("1.3.6.1.4.1.35265.4.10.3.0");

		// SNMPv2-MIB:system
		sysName 				= new OID("1.3.6.1.2.1.1.5.0");
		sysUptime 				= new OID("1.3.6.1.2.1.1.3.0");

		// Set last in the static block, so it reads true once class initialization has assigned
		// every OID above. The fields hold null only until then.
		inited = true;
	}

}
