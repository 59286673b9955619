/*
 * Registers the SNMP object identifiers of one device model into the name-keyed maps and the two
 * single OIDs inherited from MxaOids. The base constructor only creates empty maps, so none of
 * these entries exist until init() has been called; callers then look an OID up by its string key
 * in the matching map. Entries ending in .0 are single scalar values, while the table entries
 * carry no instance suffix and need a row index appended or a walk under them.
 */
package org.cyberix.ems.web.server.snmp.mxa;

import org.snmp4j.smi.OID;

public class Mxa64Oids extends MxaOids {

	/**
	 * Each put replaces any earlier value for its key, so calling init() a second time leaves the
	 * same contents.
	 */
	@Override
	public void init() {
		GeneralParameters.put("SystemName", new OID("1.3.6.1.4.1.35265.1.33.1.0"));
		// Uptime and the three load averages are rows .3 to .6 of one column and already include
		// their row index; FreeRam sits under a separate prefix.
		GeneralParameters.put("Uptime", new OID("1.3.6.1.4.1.35265.1.33.7.2.1.3.3"));
		GeneralParameters.put("FreeRam", new OID("1.3.6.1.4.1.35265.1.33.9.2.1.3.1"));
		GeneralParameters.put("LoadAverage1Minute", new OID("1.3.6.1.4.1.35265.1.33.7.2.1.3.4"));
		GeneralParameters.put("LoadAverage5Minutes", new OID("1.3.6.1.4.1.35265.1.33.7.2.1.3.5"));
		GeneralParameters.put("LoadAverage15Minutes", new OID("1.3.6.1.4.1.35265.1.33.7.2.1.3.6"));
		GeneralParameters.put("FirmwareVersion", new OID("1.3.6.1.4.1.35265.1.33.16.0"));
		GeneralParameters.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
		GeneralParameters.put("SerialNumber", new OID("1.3.6.1.4.1.35265.4.3.0"));
		GeneralParameters.put("ActiveAlarms", new OID("1.3.6.1.4.1.35265.4.4.0"));
		GeneralParameters.put("Temperature1", new OID("1.3.6.1.4.1.35265.1.33.4.2.1.3.1"));
		GeneralParameters.put("Temperature2", new OID("1.3.6.1.4.1.35265.1.33.4.2.1.3.2"));
		GeneralParameters.put("Temperature3", new OID("1.3.6.1.4.1.35265.1.33.4.2.1.3.3"));
		GeneralParameters.put("Temperature4", new OID("1.3.6.1.4.1.35265.1.33.4.2.1.3.4"));
		
		// The same key can appear in more than one map with a different OID, as ADSLStandart does
		// here and in Profiles, so a lookup must pick the map first.
		PortParameters.put("Name", new OID("1.3.6.1.4.1.35265.1.33.10.2.1.2"));
		PortParameters.put("OperationalStatus", new OID("1.3.6.1.4.1.35265.1.33.10.2.1.3"));
		PortParameters.put("AdminStatus", new OID("1.3.6.1.4.1.35265.1.33.10.2.1.4"));  
		// The two rates share one column and differ only by the last arc, .2 for downstream and .1
		// for upstream.
		PortParameters.put("DownstreamRate", new OID("1.3.6.1.4.1.35265.1.33.10.3.1.3.2"));
		PortParameters.put("UpstreamRate", new OID("1.3.6.1.4.1.35265.1.33.10.3.1.3.1"));
		PortParameters.put("ADSLStandart", new OID("1.3.6.1.4.1.35265.1.33.10.2.1.5"));
		PortParameters.put("Profile", new OID("1.3.6.1.4.1.35265.1.33.10.2.1.6"));

		Profiles.put("Name", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.2"));
		Profiles.put("MinDownstreamBitRate", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.3"));
		Profiles.put("MaxDownstreamBitRate", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.4"));
		Profiles.put("MinUpstreamBitRate", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.5"));
		Profiles.put("MaxUpstreamBitRate", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.6"));
		Profiles.put("MaxDownstreamInterleaveDelay", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.7"));
		Profiles.put("MaxUpstreamInterleaveDelay", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.8"));
		Profiles.put("TargetDownstreamNoiseMargin", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.10"));
		Profiles.put("TargetUpstreamNoiseMargin", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.13"));
		Profiles.put("ADSLStandart", new OID("1.3.6.1.4.1.35265.1.33.10.4.1.15"));
		
		UnicastTable.put("Port", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.1"));
		UnicastTable.put("VPI", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.2"));
		UnicastTable.put("VCI", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.3"));
		UnicastTable.put("Mode", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.4"));
		UnicastTable.put("Priority", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.5"));
		UnicastTable.put("ClientVID", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.6"));
		UnicastTable.put("ProviderVID", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.7"));
		UnicastTable.put("ServiceVID", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.8"));
		UnicastTable.put("Spec", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.9"));
		UnicastTable.put("RowStatus", new OID("1.3.6.1.4.1.35265.1.33.13.2.1.10"));
		
		// These are standard MIB-2 and IF-MIB interface columns (ifAlias, ifAdminStatus,
		// ifOperStatus and the 64-bit ifHCInOctets and ifHCOutOctets), not vendor ones.
		UplinkPort.put("Alias", new OID("1.3.6.1.2.1.31.1.1.1.18"));
		UplinkPort.put("ifAdminStatus", new OID("1.3.6.1.2.1.2.2.1.7"));
		UplinkPort.put("ifOperStatus", new OID("1.3.6.1.2.1.2.2.1.8"));
		UplinkPort.put("InOctets", new OID("1.3.6.1.2.1.31.1.1.1.6"));
		UplinkPort.put("OutOctets", new OID("1.3.6.1.2.1.31.1.1.1.10"));
		
		// This table sits beside UnicastTable under the same .13 branch; its Port, Vpi and Vci
		// columns come first as they do there, and only the two octet counters are taken from the
		// rest.
		DslPortStatTable.put("Port", new OID("1.3.6.1.4.1.35265.1.33.13.1.1.1"));
		DslPortStatTable.put("Vpi", new OID("1.3.6.1.4.1.35265.1.33.13.1.1.2"));
		DslPortStatTable.put("Vci", new OID("1.3.6.1.4.1.35265.1.33.13.1.1.3"));
		DslPortStatTable.put("RxOctets", new OID("1.3.6.1.4.1.35265.1.33.13.1.1.14"));
		DslPortStatTable.put("TxOctets", new OID("1.3.6.1.4.1.35265.1.33.13.1.1.24"));

		saveConfig = new OID("1.3.6.1.4.1.35265.1.33.12.0");

		shutdownControl = new OID("1.3.6.1.4.1.35265.1.33.17.0");
	}

}
