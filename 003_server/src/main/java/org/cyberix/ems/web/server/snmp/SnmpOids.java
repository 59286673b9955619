/*
 * Static helpers for the name-to-OID maps and for SNMP bindings: reverse lookup of a name,
 * extraction of the index that follows a column prefix, and the property type that fits a
 * variable.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.Map;

import org.cyberix.ems.web.common.EmsConst.PropTypes;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * Lookups in the name-to-OID maps of the device MIB classes.
 */
public final class SnmpOids {

    private SnmpOids() {
    }

    /**
     * @return the name whose OID equals the given one, or null
     */
    public static String findName(Map<String, OID> oids, OID oid) {
        if (oids == null || oid == null) {
            return null;
        }
        // A linear scan in map iteration order. When several names share one OID, the first one
        // iterated wins, which for a TreeMap is the alphabetically first.
        for (Map.Entry<String, OID> e : oids.entrySet()) {
            if (oid.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * @return the sub-identifiers of the OID after the prefix (5.1), or the whole OID when it
     *         does not start with the prefix
     */
    public static OID getOidSuffix(OID oid, OID prefix) {
        if (oid == null) {
            return null;
        }
        // A null prefix, an OID outside the prefix, or one no longer than the prefix gives a copy
        // of the whole OID, never an empty one.
        if (prefix == null || !oid.startsWith(prefix) || oid.size() <= prefix.size()) {
            return new OID(oid);
        }
        return new OID(oid.getValue(), prefix.size(), oid.size() - prefix.size());
    }

    /** Property type that shows the variable of the binding. */
    public static PropTypes getPropType(VariableBinding vb) {
        // Every numeric SNMP type, including counters and TimeTicks, maps to INT_32. A null
        // binding and every other type map to STR_255.
        if (vb != null && (vb.getVariable() instanceof Integer32 || vb.getVariable() instanceof Gauge32
                || vb.getVariable() instanceof Counter32 || vb.getVariable() instanceof Counter64
                || vb.getVariable() instanceof TimeTicks)) {
            return PropTypes.INT_32;
        }
        return PropTypes.STR_255;
    }
}
