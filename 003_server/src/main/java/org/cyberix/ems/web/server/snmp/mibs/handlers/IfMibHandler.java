/*
 * Reads and writes interface data of the standard IF-MIB over SNMP, using the engine that
 * SnmpHandler provides. Each table field enum is turned into column OIDs by looking up its ordinal
 * in IF_COLUMNS or IFX_COLUMNS. Replies are mapped back to fields by the column sub-identifier
 * that follows the entry prefix. Single-interface methods build one GET or SET PDU and check the
 * reply before reading it, while list methods walk a column with getBulkList or getTable. Values
 * come back as PropItem text keyed by field name and carrying the instance OID.
 */
package org.cyberix.ems.web.server.snmp.mibs.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.SimpleNameNumber;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.field.IfMibTableField;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableField;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Interfaces of a device by the standard IF-MIB (ifTable 1.3.6.1.2.1.2.2.1 and ifXTable
 * 1.3.6.1.2.1.31.1.1.1). Values are keyed by the MIB column names.
 */
public class IfMibHandler extends SnmpHandler {

    public static final String IF_ENTRY = "1.3.6.1.2.1.2.2.1";
    public static final String IFX_ENTRY = "1.3.6.1.2.1.31.1.1.1";
    /** Container key of the interface index. */
    public static final String UPLINK_PORT = "UPLINK_PORT";

    private static final IfMibHandler INSTANCE = new IfMibHandler();

    protected IfMibHandler() {
    }

    public static IfMibHandler getInstance() {
        return INSTANCE;
    }

    /** Column numbers of the ifTable fields (RFC 2863). */
    private static final int[] IF_COLUMNS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 16, 17, 19, 20};
    /** Column numbers of the ifXTable fields (RFC 2863). */
    private static final int[] IFX_COLUMNS = {1, 2, 3, 4, 5, 6, 10, 15, 18};

    /**
     * Maps a field to its column by ordinal, so IfMibTableField must declare one constant per
     * IF_COLUMNS entry, in the same order. For example, ordinal 11 gets column 13, because column
     * 12 is not listed.
     */
    static int columnNumber(IfMibTableField f) {
        return IF_COLUMNS[f.ordinal()];
    }

    /** The field of an ifTable column number. */
    static IfMibTableField field(int column) {
        // Linear search over the enum. It returns null for a column that is not in IF_COLUMNS,
        // such as 12 or 15.
        for (IfMibTableField f : IfMibTableField.values()) {
            if (IF_COLUMNS[f.ordinal()] == column) {
                return f;
            }
        }
        return null;
    }

    /**
     * The instance OID of a cell is the entry prefix, then the column, then the interface index.
     * For example, column 8 of interface 5 is 1.3.6.1.2.1.2.2.1.8.5.
     */
    static OID column(IfMibTableField f, int index) {
        return new OID(IF_ENTRY + "." + columnNumber(f) + "." + index);
    }

    /**
     * Works the same way for ifXTable, taking the column straight from IFX_COLUMNS by ordinal, so
     * IfMibXTableField must follow that array's order too.
     */
    static OID column(IfMibXTableField f, int index) {
        return new OID(IFX_ENTRY + "." + IFX_COLUMNS[f.ordinal()] + "." + index);
    }

    private static PropItem prop(String name, String value, OID oid) {
        // Every value is stored as STR_255 text with an empty second argument and the instance OID
        // as text, whatever its SNMP type.
        return new PropItem(name, "", EmsConst.PropTypes.STR_255, value, oid.toString());
    }

    /** The answer of a GET of one OID. */
    public PDU getVB(SnmpParams params, OID oid) throws CyberixException {
        // Sends a one-binding GET and returns the whole reply PDU once checkSnmpResponse has
        // passed; reading the binding is left to the caller.
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(oid));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret);
        return sret.getPdu();
    }

    /** All ifTable values of the interface. */
    public Map<String, PropItem> getInterfaceData(SnmpParams params, int index, String deviceType) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (IfMibTableField f : IfMibTableField.values()) {
            pdu.add(new VariableBinding(column(f, index)));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret);
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (VariableBinding vb : sret.getPdu().getVariableBindings()) {
            // IF_ENTRY has nine sub-identifiers, so get(9) is the column right after it. For
            // 1.3.6.1.2.1.2.2.1.8.5 that is 8, which field maps back to its constant, so every
            // returned OID must lie in a listed column.
            IfMibTableField f = field(vb.getOid().get(IF_ENTRY.split("\\.").length));
            // A binding that came back as an SNMP exception is kept with an empty value, so the
            // map still gets a key for it.
            result.put(f.name(), prop(f.name(), vb.isException() ? "" : vb.getVariable().toString(), vb.getOid()));
        }
        return result;
    }

    /** ifTable values of the interface whose index is the container's UPLINK_PORT. */
    public Map<String, PropItem> getInterfaceData(SnmpParams params, Map<String, PropItem> container, String deviceType)
            throws CyberixException {
        return getInterfaceData(params, indexOf(container), deviceType);
    }

    private static int indexOf(Map<String, PropItem> container) throws CyberixException {
        // A null container and a missing or null UPLINK_PORT value both end in MessageException. A
        // value that is not an integer after trimming throws NumberFormatException instead.
        PropItem p = container == null ? null : container.get(UPLINK_PORT);
        if (p == null || p.getValue() == null) {
            throw new MessageException("No interface index (", UPLINK_PORT, ")");
        }
        return Integer.parseInt(p.getValue().trim());
    }

    /** Sets ifAdminStatus (the container's ifAdminStatus value) of the interface. */
    public void setInterfaceData(SnmpParams params, int index, Map<String, PropItem> container) throws CyberixException {
        // Only ifAdminStatus is written. A null container or an absent value makes the call a
        // no-op, and no request is sent.
        PropItem admin = container == null ? null : container.get(IfMibTableField.ifAdminStatus.name());
        if (admin == null || admin.getValue() == null) {
            return;
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // The trimmed text is sent as an Integer32; in IF-MIB, 1 is up, 2 is down and 3 is
        // testing. Non-numeric text throws NumberFormatException before anything is sent.
        pdu.add(new VariableBinding(column(IfMibTableField.ifAdminStatus, index), new Integer32(Integer.parseInt(admin.getValue().trim()))));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
    }

    /**
     * The index is looked up before the ifAdminStatus check runs. A container without UPLINK_PORT
     * therefore throws even when it holds no ifAdminStatus and nothing would be written.
     */
    public void setInterfaceData(SnmpParams params, Map<String, PropItem> container) throws CyberixException {
        setInterfaceData(params, indexOf(container), container);
    }

    /** ifOperStatus of each interface whose index is a key of the container. */
    public Map<String, PropItem> getInterfacesOperStatus(SnmpParams params, Map<String, PropItem> indexes) throws CyberixException {
        // The TreeMap sorts keys as strings, so "10" comes before "2" in the result. A null or
        // empty input returns the empty map without a request.
        Map<String, PropItem> result = new TreeMap<>();
        if (indexes == null || indexes.isEmpty()) {
            return result;
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        List<String> keys = new ArrayList<>(indexes.keySet());
        for (String k : keys) {
            // Each key, trimmed, must be a decimal interface index, or NumberFormatException is
            // thrown before the request. The key list fixes the binding order used to match
            // replies below.
            pdu.add(new VariableBinding(column(IfMibTableField.ifOperStatus, Integer.parseInt(k.trim()))));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret);
        // Pairs the i-th reply binding with the i-th key and stops at the shorter of the two
        // lists. Keys beyond the reply's length get no entry.
        for (int i = 0; i < keys.size() && i < sret.getPdu().size(); i++) {
            VariableBinding vb = sret.getPdu().get(i);
            result.put(keys.get(i), prop(keys.get(i), vb.isException() ? "" : vb.getVariable().toString(), vb.getOid()));
        }
        return result;
    }

    /** ifDescr of all interfaces with their indexes. */
    public List<SimpleNameNumber> getIfDescrList(SnmpParams params, Logger logger) throws CyberixException {
        List<SimpleNameNumber> result = new ArrayList<>();
        // Walks the ifDescr column; the last sub-identifier of each returned OID is the interface
        // index, so an OID ending in .7 gives interface 7.
        OID root = new OID(IF_ENTRY + "." + columnNumber(IfMibTableField.ifDescr));
        for (VariableBinding vb : getBulkList(params, root)) {
            result.add(new SimpleNameNumber(vb.getVariable().toString(), vb.getOid().last()));
        }
        logger.debug("Interfaces: %d", result.size());
        return result;
    }

    /** Rows of the requested ifTable columns (all columns when none are given). */
    public List<Map<String, PropItem>> getInterfaceTableData(Collection<IfMibTableField> fields, SnmpParams params,
            Logger logger) throws CyberixException {
        List<IfMibTableField> cols = new ArrayList<>(fields == null || fields.isEmpty()
                ? java.util.Arrays.asList(IfMibTableField.values()) : fields);
        List<OID> others = new ArrayList<>();
        for (IfMibTableField f : cols) {
            // ifIndex is left out of the extra columns because column 1 is always passed to
            // getTable as the first column.
            if (f != IfMibTableField.ifIndex) {
                others.add(new OID(IF_ENTRY + "." + columnNumber(f)));
            }
        }
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (List<VariableBinding> row : getTable(params, new OID(IF_ENTRY + ".1"), others)) {
            Map<String, PropItem> r = new LinkedHashMap<>();
            for (VariableBinding vb : row) {
                // Null cells, and cells without a variable, are skipped. A row map holds only the
                // columns that came back and may lack some keys.
                if (vb == null || vb.getVariable() == null) {
                    continue;
                }
                // Decodes the column the same way getInterfaceData does, so each cell must lie in
                // a column listed in IF_COLUMNS.
                IfMibTableField f = field(vb.getOid().get(IF_ENTRY.split("\\.").length));
                r.put(f.name(), prop(f.name(), vb.getVariable().toString(), vb.getOid()));
            }
            result.add(r);
        }
        logger.debug("ifTable rows: %d", result.size());
        return result;
    }

    /** Indexes of the interfaces with the names (ifName), -1 for a name not found. */
    public int[] getInterfaceXIndexes(String[] names, SnmpParams params) throws CyberixException {
        // Every slot starts at -1, so a name that is not found, and a null name, stay -1.
        // getInterfaceXTableData then skips those slots without a request.
        int[] result = new int[names.length];
        java.util.Arrays.fill(result, -1);
        OID root = new OID(IFX_ENTRY + ".1");
        // Walks column 1 of ifXTable, which is ifName. The last sub-identifier of each returned
        // OID is the interface index.
        for (VariableBinding vb : getBulkList(params, root)) {
            String name = vb.getVariable().toString();
            for (int i = 0; i < names.length; i++) {
                // Every matching slot is filled. Duplicate names in the request all get the same
                // index, and when two interfaces share a name, the one walked last wins.
                if (names[i] != null && names[i].equals(name)) {
                    result[i] = vb.getOid().last();
                }
            }
        }
        return result;
    }

    /** The requested ifXTable values of the interfaces. */
    public IfMibXTableInfo[] getInterfaceXTableData(IfMibXTableField[] fields, int[] indexes, SnmpParams params,
            Logger logger) throws CyberixException {
        IfMibXTableInfo[] result = new IfMibXTableInfo[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            IfMibXTableInfo info = new IfMibXTableInfo();
            info.setIndex(indexes[i]);
            result[i] = info;
            // A negative index, such as the -1 from getInterfaceXIndexes, yields an object with
            // only its index set, and no request is sent. Every other index costs one GET round
            // trip.
            if (indexes[i] < 0) {
                continue;
            }
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            for (IfMibXTableField f : fields) {
                pdu.add(new VariableBinding(column(f, indexes[i])));
            }
            SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
            checkSnmpResponse(sret);
            // Binding j answers fields[j]. An exception binding leaves that value unset, and
            // fields that the switch does not handle are requested but ignored.
            for (int j = 0; j < fields.length && j < sret.getPdu().size(); j++) {
                VariableBinding vb = sret.getPdu().get(j);
                if (vb.isException()) {
                    continue;
                }
                switch (fields[j]) {
                case ifName:
                    info.setIfName(vb.getVariable().toString());
                    break;
                case ifHCInOctets:
                    info.setIfHCInOctets(vb.getVariable().toLong());
                    break;
                case ifHCOutOctets:
                    info.setIfHCOutOctets(vb.getVariable().toLong());
                    break;
                case ifHighSpeed:
                    info.setIfHighSpeed(vb.getVariable().toLong());
                    break;
                case ifAlias:
                    info.setIfAlias(vb.getVariable().toString());
                    break;
                default:
                    break;
                }
            }
        }
        logger.debug("ifXTable of %d interfaces read", indexes.length);
        return result;
    }
}
