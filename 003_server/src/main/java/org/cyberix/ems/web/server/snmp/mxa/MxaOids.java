/*
 * Holds the OID maps shared by device models: the constructor fills every map field with an empty
 * TreeMap, so they are never null but stay empty, and saveConfig and shutdownControl stay null,
 * until a subclass's init() runs.
 */
package org.cyberix.ems.web.server.snmp.mxa;

import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.smi.OID;

public abstract class MxaOids {
	/**
	 * The SNMP zeroDotZero value, 0.0.
	 */
	public OID zeroDotZero = new OID("0.0");
	
	public Map<String, OID> GeneralParameters = null;
	public Map<String, OID> PortParameters = null;
	public Map<String, OID> Profiles = null;
	public Map<String, OID> UnicastTable = null;
	public Map<String, OID> UplinkPort = null;
	public Map<String, OID> DslPortStatTable = null;
	public OID saveConfig = null;
	public OID shutdownControl = null;
	
	protected MxaOids() {
		GeneralParameters = new TreeMap<String, OID>();
		PortParameters = new TreeMap<String, OID>();
		Profiles = new TreeMap<String, OID>();
		UnicastTable = new TreeMap<String, OID>();
		UplinkPort = new TreeMap<String, OID>();
		DslPortStatTable = new TreeMap<String, OID>();
	}
	
	abstract public void init();
}
