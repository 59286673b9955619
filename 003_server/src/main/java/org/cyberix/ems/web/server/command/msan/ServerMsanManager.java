/*
 * Recognizes an MSAN chassis during discovery by its sysOID. An exact match yields a new MsanObj
 * with subtype "MSAN"; any other OID yields null. No title properties are supplied for the tree.
 */
package org.cyberix.ems.web.server.command.msan;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.msan.MsanObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Recognizes the MSAN chassis by its discovery sysOID.
 */
public class ServerMsanManager implements ObjectManager {

    /** sysOID of the MSAN chassis; chosen under the vendor tree, not taken from device documentation. */
    private final OID oidMsan = new OID("1.3.6.1.4.1.35265.1.9.90");

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        MsanObj result = null;
        // OID.equals needs every sub-id to match, so neither a longer OID below this one nor a
        // null sysOID is recognized.
        if (oidMsan.equals(sysOID)) {
            LogWriter.snmp.debug("find MSAN");
            result = new MsanObj();
            result.setSubtype("MSAN");
        }
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
        // Always null: the chassis adds no title properties.
        return null;
    }
}
