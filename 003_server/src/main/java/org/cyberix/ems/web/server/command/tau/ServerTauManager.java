/*
 * Maps SNMP system object identifiers to TAU device subtypes for discovery. A static TreeMap from
 * OID to a pair of subtypes is filled by the constructor. getObjectByDiscoveryOid builds a TauObj
 * carrying both subtypes on an exact match, and getRealTypeByOid returns only the real subtype.
 * The map is static, so both lookups see entries only after at least one ServerTauManager has been
 * constructed. Each further construction puts the same entries again, which overwrites them with
 * equal values.
 */
package org.cyberix.ems.web.server.command.tau;

import java.util.Collection;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.tau.TauObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

public class ServerTauManager implements ObjectManager {

    /**
     * Pairs the value stored as the object's subtype, which is "sip" or "megaco" in every entry
     * here, with the finer real subtype.
     */
    private class ComboType {
        String emsType;
        String realType;

        private ComboType(String emsType, String realType) {
            this.emsType = emsType;
            this.realType = realType;
        }
    }

    /**
     * The map is shared by all instances and keyed by OID value, so lookup is by the exact
     * identifier. For example, ...1.9 matches only itself and not ...1.9.90.1.
     */
    private static TreeMap<OID, ComboType> types = new TreeMap<OID, ComboType>();

    public ServerTauManager() {
        // This entry and the next map to the same pair, so both identifiers resolve to "72sip".
        types.put(new OID("1.3.6.1.4.1.35265.1.9"), new ComboType("sip", "72sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.1"), new ComboType("sip", "72sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.2"), new ComboType("sip", "36sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.3"), new ComboType("sip", "32Msip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.4"), new ComboType("megaco", "72megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.5"), new ComboType("sip", "72v30sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.6"), new ComboType("sip", "36v30sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.8"), new ComboType("megaco", "36megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.9"), new ComboType("megaco", "72v30megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.10"), new ComboType("megaco", "36v30megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.13"), new ComboType("sip", "72v40sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.14"), new ComboType("sip", "36v40sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.15"), new ComboType("megaco", "72v40megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.16"), new ComboType("megaco", "36v40megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.17"), new ComboType("sip", "32MrevBsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.18"), new ComboType("megaco", "32Mmegaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.19"), new ComboType("megaco", "32MrevBmegaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.20"), new ComboType("sip", "16sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.21"), new ComboType("sip", "24sip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.22"), new ComboType("megaco", "16megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.23"), new ComboType("megaco", "24megaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.24"), new ComboType("sip", "72revBsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.25"), new ComboType("sip", "36revBsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.26"), new ComboType("megaco", "72revBmegaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.27"), new ComboType("megaco", "36revBmegaco"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.28"), new ComboType("sip", "72revDsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.29"), new ComboType("sip", "36revDsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.30"), new ComboType("sip", "16revBsip"));
        types.put(new OID("1.3.6.1.4.1.35265.1.9.90.31"), new ComboType("sip", "24revBsip"));
    }

    /**
     * The string is parsed into an OID before lookup. For example, "1.3.6.1.4.1.35265.1.9.90.4"
     * returns "72megaco". An unlisted identifier, or any call made before a manager has filled the
     * map, returns "unknown".
     */
    public static String getRealTypeByOid(String oid) {
        ComboType ct = types.get(new OID(oid));
        if (ct != null) {
            return ct.realType;
        }
        return "unknown";
    }

    @Override
    public SnmpObj getObjectByDiscoveryOid( OID sysOID ) {
        // Stays null for an unlisted sysOID, for example one ending in .90.7, which is absent from
        // the table.
        TauObj result = null;
        if (types.containsKey(sysOID)) {
            result = new TauObj();
            ComboType comboType = types.get(sysOID);
            // The real subtype comes from realType, and the subtype from emsType.
            result.setRealSubtype(comboType.realType);
            result.setSubtype(comboType.emsType);
        }
        return result;
    }

    @Override
    public Collection<PropItem> getTitleProps(TreeObj obj, Logger logger) {
        // Returns null, not an empty collection.
        return null;
    }

}
