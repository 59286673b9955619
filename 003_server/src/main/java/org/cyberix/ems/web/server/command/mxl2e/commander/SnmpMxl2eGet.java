/*
 * Reads MXL2E settings over SNMP into PropItem containers. Scalars go through the shared scalar
 * reader of SnmpHandler. Each table getter hands one OidsMxl2e column map and its column length to
 * readTable, which fetches the table with getTable, sorts the cells into rows by the OID suffix
 * after the column and types each cell by its SNMP syntax. Every item leaves with its old value
 * equal to the read value, and that is the state from which SnmpMxl2eSet picks the changed items
 * it writes. get_apply_save is the one method here that sends a SET.
 */
package org.cyberix.ems.web.server.command.mxl2e.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mxl2e.OidsMxl2e;
import org.snmp4j.PDU;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP GET requests to MXL2E DSL extenders: general parameters, scalar containers from the XML
 * descriptions and the tables of OidsMxl2e.
 * <p>
 * A table comes back as a list of rows; each row maps the column names of the OidsMxl2e table to
 * PropItems (the SNMP row index is in the "id" item). The same container, with changed values,
 * is what SnmpMxl2eSet writes back.
 */
public class SnmpMxl2eGet extends SnmpHandler {

    /** Name of the row index item of a table row. */
    public static final String ID_ITEM = "id";

    /**
     * Scalar that applies the configuration and saves it to flash when 1 is written. Chosen next
     * to the MXL2E settings branch; not taken from device documentation.
     */
    static final OID APPLY_SAVE = new OID("1.3.6.1.4.1.34300.1.37.3.1.0");

    /** General parameters: description and firmware version of the device. */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams) throws CyberixException {
        // A LinkedHashMap keeps Description before FirmwareVersion, and each item is given the OID
        // string of the scalar it stands for.
        Map<String, PropItem> container = new LinkedHashMap<>();
        container.put("Description", new PropItem("Description", "", EmsConst.PropTypes.STR_255, "",
                SYS_DESCR.toString()));
        container.put("FirmwareVersion", new PropItem("FirmwareVersion", "", EmsConst.PropTypes.STR_255, "",
                OidsMxl2e.devFW.toString()));
        getScalarsXmlParams(snmpParams, container, LogWriter.snmp, -1, false);
        return container;
    }

    /** Reads the items of the container that carry an OID. */
    public void getScalarsParams(SnmpParams snmpParams, Map<String, PropItem> props, Logger logger)
            throws CyberixException {
        // The caller's items are filled in place first, and only then is each read value copied to
        // the old value, so the state just read becomes the starting point for later changes.
        getScalarsXmlParams(snmpParams, props, logger, -1, false);
        for (PropItem item : props.values()) {
            item.setOldValue(item.getValue());
        }
    }

    /** Applies the configuration of the device and saves it to flash. */
    public void get_apply_save(SnmpParams snmpParams, Integer objId) throws CyberixException {
        LogWriter.snmp.debug("Apply and save the configuration of object %s", objId);
        // A SET, not a GET, is sent, and objId appears only in the log line.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(APPLY_SAVE, new Integer32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    public List<Map<String, PropItem>> get_devDSL(SnmpParams snmpParams) throws CyberixException {
        // Each table getter only picks the OidsMxl2e column map and its length; readTable decides
        // the rows, their order and their typing.
        return readTable(snmpParams, OidsMxl2e.devDSL, OidsMxl2e.devDSLLen);
    }

    public List<Map<String, PropItem>> get_setDP(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.setDP, OidsMxl2e.setDPLen);
    }

    public List<Map<String, PropItem>> get_mvlPortSet(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.mvlPortSet, OidsMxl2e.mvlPortSetLen);
    }

    public List<Map<String, PropItem>> get_mvlVlan(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.mvlVlan, OidsMxl2e.mvlVlanLen);
    }

    public List<Map<String, PropItem>> get_spanDevices(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.spanDevices, OidsMxl2e.spanDevicesLen);
    }

    public List<Map<String, PropItem>> get_spanTLM(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.spanTLM, OidsMxl2e.spanTLMLen);
    }

    public List<Map<String, PropItem>> get_devDP(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.devDP, OidsMxl2e.devDPLen);
    }

    public List<Map<String, PropItem>> get_pmeSystemSide(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.pmeSystemSide, OidsMxl2e.pmeSystemSideLen);
    }

    public List<Map<String, PropItem>> get_pmeLineSide(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.pmeLineSide, OidsMxl2e.pmeLineSideLen);
    }

    public List<Map<String, PropItem>> get_devSwitch(SnmpParams snmpParams) throws CyberixException {
        return readTable(snmpParams, OidsMxl2e.devSwitch, OidsMxl2e.devSwitchLen);
    }

    /**
     * Rows of a table in index order. The row index is the part of a cell OID after the column
     * OID (columnLen sub-identifiers).
     */
    private List<Map<String, PropItem>> readTable(SnmpParams snmpParams, Map<String, OID> columns, int columnLen)
            throws CyberixException {
        // The id column is passed to getTable as the key column, and every other column of the map
        // goes in as an extra column to fetch.
        Collection<OID> others = new ArrayList<>();
        for (Map.Entry<String, OID> c : columns.entrySet()) {
            if (!ID_ITEM.equals(c.getKey())) {
                others.add(c.getValue());
            }
        }
        // A TreeMap keyed by the row index OID orders rows by OID comparison, so rows come out in
        // index order whatever order the cells arrive in.
        Map<OID, LinkedHashMap<String, PropItem>> rows = new TreeMap<>();
        for (List<VariableBinding> row : getTable(snmpParams, columns.get(ID_ITEM), others)) {
            for (VariableBinding vb : row) {
                // Missing bindings, bindings without a value, SNMP exception values and OIDs too
                // short to hold an index after the column are skipped, and such a cell adds no
                // row.
                if (vb == null || vb.getVariable() == null || vb.isException() || vb.getOid().size() <= columnLen) {
                    continue;
                }
                OID cellOid = vb.getOid();
                // The first columnLen arcs name the column: with columnLen 12, a 13-arc cell OID
                // splits into a 12-arc column and a 1-arc index.
                OID column = new OID(cellOid.getValue(), 0, columnLen);
                String name = null;
                // This is a linear search of the column map by OID value, and a cell whose column
                // is not in the map is dropped below.
                for (Map.Entry<String, OID> c : columns.entrySet()) {
                    if (c.getValue().equals(column)) {
                        name = c.getKey();
                        break;
                    }
                }
                if (name == null) {
                    continue;
                }
                // The remaining arcs form the row index, which may have several arcs: with
                // columnLen 12, a 14-arc cell ending in .1.5 gives index 1.5.
                OID index = new OID(cellOid.getValue(), columnLen, cellOid.size() - columnLen);
                // The first cell of an index creates the row, with the id item put first so it
                // leads the LinkedHashMap; the index text, such as "1.5", is what SnmpMxl2eSet
                // parses back into an OID.
                LinkedHashMap<String, PropItem> r = rows.computeIfAbsent(index, k -> {
                    LinkedHashMap<String, PropItem> m = new LinkedHashMap<>();
                    // The id item gets no column OID, so it names the row and never stands for a
                    // cell.
                    m.put(ID_ITEM, createItem(ID_ITEM, null, new OctetString(k.toString())));
                    return m;
                });
                // The id column's own value is not stored; its cells only make sure the row
                // exists.
                if (!ID_ITEM.equals(name)) {
                    r.put(name, createItem(name, column, vb.getVariable()));
                }
            }
        }
        LogWriter.snmp.debug("Table %s: %d rows", columns.get(ID_ITEM), rows.size());
        // The rows are copied out in TreeMap order, and a table with no usable cells gives an
        // empty list.
        return new ArrayList<>(rows.values());
    }

    /** Cell item; its type follows the SNMP syntax, so the value can be written back as is. */
    private static PropItem createItem(String name, OID column, Variable variable) {
        EmsConst.PropTypes type;
        // The checks are made in this order against snmp4j classes; any other syntax, such as
        // OctetString, counters or time ticks, falls to STR_255 with its toString text.
        if (variable instanceof Integer32) {
            type = EmsConst.PropTypes.INT;
        } else if (variable instanceof IpAddress) {
            type = EmsConst.PropTypes.IP_ADDRESS;
        } else if (variable instanceof Gauge32) {
            type = EmsConst.PropTypes.GAUGE_32;
        } else {
            type = EmsConst.PropTypes.STR_255;
        }
        PropItem item = new PropItem(name, "", type, variable.toString(), column != null ? column.toString() : null);
        // The old value is set equal to the read value, so both start out the same.
        item.setOldValue(item.getValue());
        return item;
    }
}
