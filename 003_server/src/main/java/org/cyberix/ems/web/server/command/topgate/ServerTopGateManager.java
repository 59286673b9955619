/*
 * Maps a device's discovery sysObjectID to a TopGateObj of the matching hardware subtype.
 */
package org.cyberix.ems.web.server.command.topgate;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.topgate.TopGateObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.topgate.TopGateSubtype;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerTopGateManager implements ObjectManager {
		
	private OID HW_3XX_OID = new OID("1.3.6.1.4.1.18.2");
	private OID HW_6XX_OID = new OID("1.3.6.1.4.1.42926.2");

	/**
	 * The whole OID must match exactly, so any other value, including a longer OID under either
	 * one, returns null; sysOID must be non-null because equals is called on it.
	 */
	public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
		TopGateObj result = null;
		
		if(sysOID.equals(HW_3XX_OID)) {
			result = new TopGateObj(TopGateSubtype.HW_3XX);
		}
		else if(sysOID.equals(HW_6XX_OID)) {
			result = new TopGateObj(TopGateSubtype.HW_6XX);
		}

		return result;
	}

	public Collection<PropItem> getTitleProps(TreeObj obj, Logger log) {
	    return null;
	}
}
