/*
 * Maps a discovery sysOID to a new MxaObj whose subtype, "24", "32" or "64", later selects the MXA
 * OID set; any other sysOID yields null. Matching uses OID.equals, so only the exact model OID
 * matches and OIDs below it do not.
 */
package org.cyberix.ems.web.server.command.mxa;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.mxa.MxaObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Recognizes MXA devices by their discovery sysOID; the subtype ("24", "32", "64") selects the
 * OID set. The sysOIDs are the model subtrees of the OID sets (Mxa24Oids, Mxa32Oids, Mxa64Oids),
 * not values taken from device documentation.
 */
public class ServerMxaManager implements ObjectManager {
    private final OID oidMxa24 = new OID("1.3.6.1.4.1.35265.1.6");
    private final OID oidMxa32 = new OID("1.3.6.1.4.1.35265.1.28");
    private final OID oidMxa64 = new OID("1.3.6.1.4.1.35265.1.33");

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        String subtype = null;
        if (oidMxa24.equals(sysOID)) {
            subtype = "24";
        } else if (oidMxa32.equals(sysOID)) {
            subtype = "32";
        } else if (oidMxa64.equals(sysOID)) {
            subtype = "64";
        }
        if (subtype == null) {
            return null;
        }
        LogWriter.snmp.debug("find MXA %s", subtype);
        MxaObj result = new MxaObj();
        result.setSubtype(subtype);
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        // No title properties are given for MXA objects; callers always receive null.
        return null;
    }
}
