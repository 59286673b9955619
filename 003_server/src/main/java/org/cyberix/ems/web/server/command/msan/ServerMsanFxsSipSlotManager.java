/*
 * Recognises an FXS72SIP module during discovery by an exact match of its system OID. A match
 * produces an MsanObj with subtype "FXS72SIP"; any other OID gives null. It supplies no title
 * properties.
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

public class ServerMsanFxsSipSlotManager implements ObjectManager {

    /**
     * Matched by exact equality below, so an OID that only extends this one does not match.
     */
    private OID Oid = new OID("1.3.6.1.4.1.35265.1.9.90.12");

    @Override
    public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
        MsanObj result = null;
        // If FXS72SIP in slot
        if (sysOID.equals(Oid)) {
            LogWriter.snmp.debug("FXS72SIP");
            result = new MsanObj();
            result.setSubtype("FXS72SIP");
        }
        // Null when the OID differs, which the caller must handle.
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj orig, Logger log) {
        // Returns null rather than an empty collection.
        return null;
    }
}
