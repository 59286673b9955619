/*
 * Helpers for SNMP object identifiers: dropping leading sub-identifiers, and writing or reading a
 * string index stored as its length followed by one sub-identifier per character.
 */
package org.cyberix.ems.web.server.tools;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OID;

/**
 * Snmp common tools.
 */
public class SnmpTools {
    /**
     * Truncate OID from left side
     * e.g. 1.2.3.4.5, offset = 2 -> 3.4.5.
     *
     * @param base   base OID.
     * @param offset number of leading sub-identifiers to drop.
     * @return subtracted OID.
     */
    public static OID subOID(OID base, int offset) {
        // When offset reaches the OID length, such as offset 3 on a 3-part OID, base itself is
        // returned rather than an empty OID; any failure building the new OID returns base as
        // well.
        int suboffer = base.size() - offset;
        if (suboffer <= 0) {
            return base;
        }
        try {
            return new OID(base.toIntArray(), offset, suboffer);
        } catch (Exception exc) {
            return base;
        }
    }

    /**
     * Append string index to OID.
     *
     * @param oid   OID.
     * @param index index string.
     * @return OID with appended string index.
     * @throws CyberixException If index is bad.
     */
    public static OID appendOidString(OID oid, String index)
            throws CyberixException {
        if (index == null || index.length() == 0) {
            throw new MessageException("Null index!");
        }

        // The given OID is changed in place and then returned; "ab" appends 2, 97 and 98, the
        // characters taken as their int codes.
        oid.append(index.length());
        for (char idc : index.toCharArray()) {
            oid.append(idc);
        }

        return oid;
    }

    /**
     * Get string index from oid.
     *
     * @param base        base OID.
     * @param indexOffset index offset oid (control entry).
     * @return String representing string index.
     */
    public static String getOidStrIndex(OID base, int indexOffset) {
        try {
            // Reads the length at indexOffset and turns the following that many sub-identifiers
            // into bytes: for x.y.2.97.98 with indexOffset 2 the result is "ab", decoded with the
            // platform default charset. An out-of-range read is logged and yields "".
            int size = base.get(indexOffset);
            return new String((new OID(base.toIntArray(), indexOffset + 1, size)).toByteArray());
        } catch (IndexOutOfBoundsException ex) {
            LogWriter.snmp.error((Supplier<String>) () -> "Incorrect OID: ", ex);
        }
        return "";
    }
}
