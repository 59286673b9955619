/*
 * Performs all SNMP reads and writes for MXA devices, with OIDs taken from the MxaOids set that
 * MxaHandler returns for the subtype. Scalar and indexed reads go through getColumns, which sends
 * one GET and names each answer by its map key. Table reads use the inherited getTable and name
 * items from the column key and the row index. Writes go through buildSet, which keeps only
 * changed container items whose names are keys of the OID map, and then through send, which skips
 * empty PDUs. Table rows are created and removed through their RowStatus column.
 */
package org.cyberix.ems.web.server.command.mxa.commander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst.PropTypes;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.PortObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.mxa.handler.MxaHandler;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mxa.MxaOids;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP requests of MXA devices. The OID set is chosen by the MXA subtype ("24", "32", "64").
 */
public class SnmpMxaHandler extends SnmpHandler {
    /** RowStatus values (SNMPv2-TC). */
    private static final int ROW_CREATE_AND_GO = 4;
    private static final int ROW_DESTROY = 6;

    /**
     * The OID set is looked up for the subtype on every call; nothing is cached in this class.
     */
    private final MxaHandler mxaHandler = new MxaHandler();

    /** OIDs of the subtype. */
    public MxaOids getOids(String subtype) throws CyberixException {
        return mxaHandler.getHandler(subtype).getOids();
    }

    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        OID oid = getOids(snmpObj.getSubtype()).GeneralParameters.get("FirmwareVersion");
        String rev = oid == null ? null : getScalar(snmpObj.getSnmpParams(), oid);
        // With no FirmwareVersion OID, or with a null answer, the inherited revision lookup is
        // used instead.
        return rev == null ? super.getFirmwareRevision(snmpObj, logger, session) : rev;
    }

    /**
     * Reads the general parameters named by the container's keys (all when it is empty) and
     * returns them as new items sorted by name.
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, Map<String, PropItem> container, FullNameObj type)
            throws CyberixException {
        Map<String, OID> general = getOids(type.getSubtype()).GeneralParameters;
        // The TreeMap keeps the requested keys sorted, and container keys that the OID set does
        // not know are dropped.
        Map<String, OID> wanted = new TreeMap<>();
        if (container != null) {
            for (String key : container.keySet()) {
                if (general.containsKey(key)) {
                    wanted.put(key, general.get(key));
                }
            }
        }
        // A null container, an empty one or one with no known key means every general parameter is
        // read.
        if (wanted.isEmpty()) {
            wanted.putAll(general);
        }
        // Index -1 sends the OIDs unchanged, as scalars.
        return getColumns(snmpParams, wanted, -1);
    }

    /**
     * Index values of the DSL port statistics table: one item a row, named by the row index, with
     * the value "port/vpi/vci". A PortObj or Integer condition keeps the rows of that port only.
     */
    public Map<String, PropItem> getStatIndexValues(SnmpParams snmpParams, String subtype, Object condition, Logger logger)
            throws CyberixException {
        Map<String, OID> stat = getOids(subtype).DslPortStatTable;
        OID portCol = stat.get("Port");
        OID vpiCol = stat.get("Vpi");
        OID vciCol = stat.get("Vci");
        // Any other condition type, null included, leaves port null, so all rows are kept.
        Integer port = null;
        if (condition instanceof PortObj) {
            port = ((PortObj) condition).getNumber();
        } else if (condition instanceof Integer) {
            port = (Integer) condition;
        }
        Map<String, PropItem> result = new TreeMap<>();
        // Each row holds the bindings that the inherited getTable returns for the port column and
        // for the VPI and VCI columns.
        for (List<VariableBinding> row : getTable(snmpParams, portCol, Arrays.asList(vpiCol, vciCol))) {
            String p = null;
            String vpi = null;
            String vci = null;
            OID index = null;
            for (VariableBinding vb : row) {
                if (vb == null || vb.isException()) {
                    continue;
                }
                if (vb.getOid().startsWith(portCol)) {
                    p = vb.getVariable().toString();
                    // The row index is the part of the port binding's OID after the port column;
                    // for column OID C and binding C.7 the index is 7.
                    index = new OID(vb.getOid().getValue(), portCol.size(), vb.getOid().size() - portCol.size());
                } else if (vb.getOid().startsWith(vpiCol)) {
                    vpi = vb.getVariable().toString();
                } else if (vb.getOid().startsWith(vciCol)) {
                    vci = vb.getVariable().toString();
                }
            }
            // Rows without a port value are skipped, and the port filter compares text, so
            // condition 2 keeps only the rows whose port reads "2".
            if (index == null || (port != null && !String.valueOf(port).equals(p))) {
                continue;
            }
            String name = index.toString();
            // A missing VPI or VCI shows as the text null; a row at index 7 with port "2", VPI "0"
            // and VCI "35" gives item "7" with the value "2/0/35".
            result.put(name, new PropItem(name, "", PropTypes.STR_255, p + "/" + vpi + "/" + vci, null));
        }
        logger.debug("MXA %s: %d statistic rows", snmpParams.getAddress(), result.size());
        return result;
    }

    /** Reads the DSL parameters of one port. */
    public Map<String, PropItem> getDslPortInfo(SnmpParams snmpParams, PortObj port, FullNameObj type, Logger logger)
            throws CyberixException {
        if (port == null) {
            throw new CyberixException(300, "Wrong port, port is null");
        }
        // The port number is the index appended to every port parameter OID.
        return getColumns(snmpParams, getOids(type.getSubtype()).PortParameters, port.getNumber());
    }

    /** Reads the parameters of one DSL profile. */
    public Map<String, PropItem> getDslProfile(SnmpParams snmpParams, int profile, FullNameObj type, Logger logger)
            throws CyberixException {
        return getColumns(snmpParams, getOids(type.getSubtype()).Profiles, profile);
    }

    /** Writes the changed items of the container that are DSL profile parameters. */
    public void setDslProfile(SnmpParams snmpParams, Map<String, PropItem> container, Profile profile, FullNameObj type,
            Logger logger) throws CyberixException {
        if (profile == null) {
            throw new CyberixException(300, "Wrong profile, profile is null");
        }
        // Only changed items named after profile parameters are written, with the profile number
        // as the row index; an unchanged container sends nothing.
        setColumns(snmpParams, getOids(type.getSubtype()).Profiles, container, profile.getNumber());
    }

    /** Writes the changed items of the container that are DSL port parameters. */
    public void setDslPortInfo(SnmpParams snmpParams, Map<String, PropItem> container, PortObj port, FullNameObj type,
            Logger logger) throws CyberixException {
        if (port == null) {
            throw new CyberixException(300, "Wrong port, port is null");
        }
        setColumns(snmpParams, getOids(type.getSubtype()).PortParameters, container, port.getNumber());
    }

    /** Reads the unicast table: items named "column.index". */
    public Map<String, PropItem> getUnicastTable(SnmpParams snmpParams, String subtype) throws CyberixException {
        Map<String, OID> table = getOids(subtype).UnicastTable;
        // The Port column drives the table walk, while every column of the table is read.
        OID first = table.get("Port");
        List<OID> columns = new ArrayList<>(table.values());
        Map<String, PropItem> result = new TreeMap<>();
        for (List<VariableBinding> row : getTable(snmpParams, first, columns)) {
            for (VariableBinding vb : row) {
                if (vb == null || vb.isException()) {
                    continue;
                }
                for (Map.Entry<String, OID> col : table.entrySet()) {
                    // The first column whose OID is a prefix of the binding names the item:
                    // binding PortOID.5 gives "Port.5", the key MxaCommonHandler checks to see
                    // whether a row exists, and the full binding OID is kept as the item OID.
                    if (vb.getOid().startsWith(col.getValue())) {
                        OID index = new OID(vb.getOid().getValue(), col.getValue().size(),
                                vb.getOid().size() - col.getValue().size());
                        String name = col.getKey() + "." + index;
                        result.put(name, new PropItem(name, "", PropTypes.STR_255, vb.getVariable().toString(),
                                vb.getOid().toString()));
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** Creates or changes a unicast table row; a new row (create true) is made with createAndGo. */
    public void setUnicastEntry(SnmpParams snmpParams, String subtype, Map<String, PropItem> container, int index,
            boolean create) throws CyberixException {
        Map<String, OID> table = getOids(subtype).UnicastTable;
        // buildSet never copies a RowStatus item from the container. createAndGo is added to the
        // same PDU, so a new row gets its values and becomes active in one request.
        PDU pdu = buildSet(table, container, index);
        if (create) {
            pdu.add(new VariableBinding(new OID(table.get("RowStatus")).append(index), new Integer32(ROW_CREATE_AND_GO)));
        }
        send(snmpParams, pdu);
    }

    /** Deletes a unicast table row. */
    public void deleteUnicastEntry(SnmpParams snmpParams, String subtype, int index) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Only the RowStatus column is written; destroy removes the row at that index.
        pdu.add(new VariableBinding(new OID(getOids(subtype).UnicastTable.get("RowStatus")).append(index),
                new Integer32(ROW_DESTROY)));
        send(snmpParams, pdu);
    }

    /** Saves the configuration to flash. */
    public void saveToFlash(SnmpParams snmpParams, String subtype) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // The saveConfig OID is written as it stands, with no index appended.
        pdu.add(new VariableBinding(getOids(subtype).saveConfig, new Integer32(1)));
        send(snmpParams, pdu);
    }

    /** Restarts the device through its shutdown control (value 1 taken as reboot). */
    public void reboot(SnmpParams snmpParams, String subtype) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(getOids(subtype).shutdownControl, new Integer32(1)));
        send(snmpParams, pdu);
    }

    /** GET of the given OIDs (a non-negative index appended); answers become new items. */
    private Map<String, PropItem> getColumns(SnmpParams snmpParams, Map<String, OID> oids, int index)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // Maps each full requested OID to its name, so answers are matched by OID and not by their
        // position in the response.
        Map<OID, String> names = new TreeMap<>();
        for (Map.Entry<String, OID> e : oids.entrySet()) {
            // The OID is copied before append, so the shared MxaOids entry stays unchanged;
            // profile 3 turns column P into P.3.
            OID oid = new OID(e.getValue());
            if (index >= 0) {
                oid.append(index);
            }
            names.put(oid, e.getKey());
            pdu.add(new VariableBinding(oid));
        }
        Map<String, PropItem> result = new TreeMap<>();
        // An empty OID map returns an empty result without sending a request.
        if (pdu.size() == 0) {
            return result;
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        for (VariableBinding vb : sret.getPdu().toArray()) {
            String name = names.get(vb.getOid());
            // Answers with an unknown OID or an exception value such as noSuchObject are left out,
            // so the result can hold fewer items than were asked for.
            if (name == null || vb.isException()) {
                continue;
            }
            result.put(name, new PropItem(name, "", PropTypes.STR_255, vb.getVariable().toString(),
                    vb.getOid().toString()));
        }
        return result;
    }

    private void setColumns(SnmpParams snmpParams, Map<String, OID> oids, Map<String, PropItem> container, int index)
            throws CyberixException {
        send(snmpParams, buildSet(oids, container, index));
    }

    /** SET bindings of the changed container items whose names are keys of oids. */
    private PDU buildSet(Map<String, OID> oids, Map<String, PropItem> container, int index) throws CyberixException {
        // A null container is an error here, while an empty container just yields an empty PDU.
        if (container == null) {
            throw new MsgException("system.server.snmphandler.error.nooidinfo");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (Map.Entry<String, PropItem> e : container.entrySet()) {
            OID column = oids.get(e.getKey());
            // Skipped are keys without a column, null items, unchanged values and RowStatus, which
            // only setUnicastEntry and deleteUnicastEntry write.
            if (column == null || e.getValue() == null || !e.getValue().isChangedValue() || "RowStatus".equals(e.getKey())) {
                continue;
            }
            // The column is copied before append, so the OID stored in the map is not changed by
            // the index.
            pdu.add(new VariableBinding(new OID(column).append(index), ServerSnmpTools.getValueByType(e.getValue())));
        }
        return pdu;
    }

    private void send(SnmpParams snmpParams, PDU pdu) throws CyberixException {
        // When no values have changed, no request is sent and the caller gets no error.
        if (pdu.size() == 0) {
            return;
        }
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }
}
