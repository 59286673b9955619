/*
 * Writes to TopGate gateways of the 3xx and 6xx series over SNMP SET. Restart and save pick their
 * OID by series: from the given type when that names one, otherwise from the tree object at the
 * parameters' address, and 3xx when neither is known. The table-row setters differ only in their
 * column map and suffix, and all share setTableRow, which puts a row's changed cells into one PDU
 * and sends it only when the PDU is not empty. Single values go through setInt, and every send is
 * passed to the inherited checkSnmpResponse.
 */
package org.cyberix.ems.web.server.command.topgate.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.topgate.TopGateSubtype;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.topgate.OidsTopGate;
import org.cyberix.ems.web.server.snmp.topgate.TopGate6xxOids;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP SET requests to TopGate gateways: scalar containers (inherited setScalarsXmlParams), table
 * rows, statistics resets, restart and saving the configuration.
 * <p>
 * A table row comes in a ContainerFunction: its container maps column names of the table (the
 * keys of the OidsTopGate / TopGate6xxOids maps) to the values; only changed values are written.
 * The row is the "index" item of the container (SNMP index), else the function's slot number
 * plus one (the 0-based id of the table infos).
 */
public class SnmpTopGateSet extends SnmpHandler {

    /** Name of the container item that carries the SNMP row index. */
    public static final String INDEX_ITEM = "index";

    /**
     * Restart and save scalars of the 3xx series. Chosen next to the system group of the 3xx MIB;
     * not taken from device documentation.
     */
    static final OID REBOOT_3XX = new OID("1.3.6.1.4.1.18.2.1.10.0");
    static final OID SAVE_CONFIG_3XX = new OID("1.3.6.1.4.1.18.2.1.11.0");

    /** Restarts the gateway; the series comes from the object type, else from the tree object. */
    public void resetDevice(SnmpParams snmpParams, FullNameObj type) throws CyberixException {
        // With no type, or when fromName gives no series, the series is looked up by the device's
        // address instead.
        TopGateSubtype subtype = type != null ? TopGateSubtype.fromName(type.getSubtype()) : null;
        if (subtype == null) {
            subtype = getSubtype(snmpParams);
        }
        // Any series other than HW_6XX, including an unknown one, uses the 3xx restart OID.
        OID oid = subtype == TopGateSubtype.HW_6XX ? TopGate6xxOids.REBOOT : REBOOT_3XX;
        LogWriter.snmp.debug("Restart of %s (%s): %s", snmpParams.getAddress(), subtype, oid);
        setInt(snmpParams, oid, 1);
    }

    /** Writes 1 to a reset object (a statistics reset cell). */
    public void resetIndex(SnmpParams snmpParams, OID oid, Logger logger) throws CyberixException {
        logger.debug("Reset %s", oid);
        setInt(snmpParams, oid, 1);
    }

    /** Saves the running configuration of the gateway to flash. */
    public void setSaveConfig(SnmpParams snmpParams) throws CyberixException {
        // Saving has no type argument, so the series always comes from the address lookup, and 3xx
        // is the default.
        OID oid = getSubtype(snmpParams) == TopGateSubtype.HW_6XX ? TopGate6xxOids.ipMux.get("sysSaveConfig")
                : SAVE_CONFIG_3XX;
        setInt(snmpParams, oid, 1);
    }

    /** Ethernet port row; its cells end in ".port.0". */
    public void setEthTableEntry(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        // The true flag adds the trailing ".0" after the row number for these cells.
        setTableRow(snmpParams, OidsTopGate.ethEntry, function, true, logger);
    }

    /** E1 stream row of the 3xx series. */
    public void setE1TableEntry(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsTopGate.e1Entry, function, false, logger);
    }

    /** E1 channel row of the 6xx series. */
    public void set6xxE1TableEntry(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, TopGate6xxOids.e1Config, function, false, logger);
    }

    /** TDM redundancy row of the 6xx series. */
    public void setTG6xxTDMRedundancyTableEntry(SnmpParams snmpParams, Function function, Logger logger)
            throws CyberixException {
        setTableRow(snmpParams, TopGate6xxOids.TDMRedundancyConfig, function, false, logger);
    }

    /** TDM channel row of the 6xx series. */
    public void setTG6xxTDMTableEntry(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, TopGate6xxOids.TDMConfig, function, false, logger);
    }

    /** RSTP port row. */
    public void setRstpTableEntry(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsTopGate.rstpEntry, function, true, logger);
    }

    private void setTableRow(SnmpParams snmpParams, Map<String, OID> columns, Function function, boolean scalarSuffix,
            Logger logger) throws CyberixException {
        if (!(function instanceof ContainerFunction)) {
            throw new MessageException("TopGate table row: a container function is expected, got ", function);
        }
        ContainerFunction containerFunction = (ContainerFunction) function;
        Map<String, PropItem> container = containerFunction.getContainer();
        if (container == null) {
            throw new MessageException("TopGate table row: empty container");
        }
        PropItem indexItem = container.get(INDEX_ITEM);
        // An index item wins, and the slot number is used only when that item is missing or holds
        // a null value. For example, index item "4" gives row 4; without it, slot number 2 gives
        // row 3.
        int index = indexItem != null && indexItem.getValue() != null ? indexItem.getValueAsInt()
                : containerFunction.getSlotNumber() + 1;
        // Rows start at 1: a slot number of -1 gives 0 and is refused before any request is sent.
        if (index < 1) {
            throw new MessageException("TopGate table row: wrong row index ", index);
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (Map.Entry<String, PropItem> e : container.entrySet()) {
            // Container keys that have no column in the map are skipped, so the index item is
            // never written as a cell unless the map itself has an "index" column.
            OID column = columns.get(e.getKey());
            PropItem item = e.getValue();
            if (column == null || item == null || !item.isChangedValue()) {
                continue;
            }
            // The column OID is copied before appending, because append changes the OID in place
            // and would otherwise corrupt the shared column map for later calls.
            OID oid = new OID(column).append(index);
            if (scalarSuffix) {
                // For example, column c and row 3 give c.3.0 with the suffix and c.3 without it.
                oid.append(0);
            }
            pdu.add(new VariableBinding(oid, ServerSnmpTools.getValueByType(item)));
        }
        logger.debug("Row %d: %d values to write", index, pdu.size());
        // A row with no changed cells sends nothing and is not an error.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    private void setInt(SnmpParams snmpParams, OID oid, int value) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(oid, new Integer32(value)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Series of the device at the address of the parameters; 3xx when it is not known. */
    private static TopGateSubtype getSubtype(SnmpParams snmpParams) {
        // When no SNMP object has this address, or fromObj gives no series, the device is treated
        // as HW_3XX.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpParams.getAddress());
        TopGateSubtype subtype = obj != null ? TopGateSubtype.fromObj(obj) : null;
        return subtype != null ? subtype : TopGateSubtype.HW_3XX;
    }
}
