/*
 * Reads and writes VoIP gateway settings over SNMP with the base SnmpHandler's getBulkList,
 * getScalar and engine. getScalarsXmlParams fills a container of PropItems in place, either from
 * scalars or from walks of table columns. get_Traps walks the first traps column and reads the
 * host, the community and the port for each row index. set_Traps builds one SET PDU for an add, a
 * change or a delete, with nextIndex choosing a free row. Every SET response, including the save
 * in setSaveToFlash, goes through checkSnmpResponse.
 */
package org.cyberix.ems.web.server.module.voipCommon.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonAction;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapFunction;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapsInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.module.voipCommon.VoipCommonOids;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.sbc.SbcOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the VoIP gateways (SMG and others with the common VoIP MIB): parameters
 * of the XML descriptions, the trap receivers table and the save of the configuration.
 */
public class SnmpVoipCommonHandler extends SnmpHandler {

    /**
     * The standard SNMP RowStatus values createAndGo and destroy, used to add and remove trap
     * receiver rows.
     */
    private static final int ROW_CREATE_AND_GO = 4;
    private static final int ROW_DESTROY = 6;

    /**
     * Reads the items of the container that carry an OID. With table, each item is a column: its
     * value becomes the first row and every row is added as "name.index"; otherwise the OID (plus
     * the index when it is not negative) is read as a scalar.
     */
    public void getScalarsXmlParams(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger, int index,
            boolean table) throws CyberixException {
        // The loop runs over a copy because the table branch puts new entries into the container;
        // iterating the map directly could fail with a concurrent modification, and the added
        // entries are not visited in this pass.
        for (PropItem item : new ArrayList<>(container.values())) {
            // Items without an OID are left as they are.
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            OID oid = new OID(item.getOid());
            if (table) {
                List<VariableBinding> rows = getBulkList(snmpParams, oid);
                for (VariableBinding vb : rows) {
                    // The row index is the part of the row OID after the column OID: column c.5
                    // and row c.5.2.1 give "2.1", so item "host" adds "host.2.1".
                    String rowIndex = new OID(vb.getOid().getValue(), oid.size(), vb.getOid().size() - oid.size()).toString();
                    String name = item.getName() + "." + rowIndex;
                    container.put(name, new PropItem(name, vb.getVariable().toString()));
                }
                // An empty column sets the item's value to null; otherwise the item holds the
                // first row's value.
                item.setValue(rows.isEmpty() ? null : rows.get(0).getVariable().toString());
            } else {
                // A negative index reads the OID as given; index 3 reads oid.3.
                if (index >= 0) {
                    oid.append(index);
                }
                item.setValue(getScalar(snmpParams, oid));
            }
        }
    }

    /**
     * @return the trap receivers of the device
     */
    public List<VoipCommonTrapsInfo> get_Traps(SnmpParams snmpParams, EmsSessionType session) throws CyberixException {
        List<VoipCommonTrapsInfo> result = new ArrayList<>();
        // Each row of the first traps column is one receiver, and the last sub-identifier of its
        // OID is the row index.
        for (VariableBinding vb : getBulkList(snmpParams, VoipCommonOids.Traps.get(VoipCommonOids.FIRST_Traps))) {
            int index = vb.getOid().last();
            VoipCommonTrapsInfo info = new VoipCommonTrapsInfo();
            info.setIndex(index);
            info.setTrapType(vb.getVariable().toString());
            info.setIpAddress(getScalar(snmpParams, new OID(VoipCommonOids.Traps.get("trapHost")).append(index)));
            info.setCommunity(getScalar(snmpParams, new OID(VoipCommonOids.Traps.get("trapComm")).append(index)));
            String port = getScalar(snmpParams, new OID(VoipCommonOids.Traps.get("trapPort")).append(index));
            // A missing port defaults to 162; a port that is not a number throws
            // NumberFormatException out of this method.
            info.setPort(port == null ? 162 : Integer.parseInt(port.trim()));
            result.add(info);
        }
        return result;
    }

    /**
     * Adds, changes or deletes a trap receiver (the items of a {@link VoipCommonTrapFunction}).
     */
    public void set_Traps(SnmpParams snmpParams, FullNameObj type, Function function, Logger logger,
            VoipCommonAction action, EmsSessionType session) throws CyberixException {
        // The pattern match binds trapFunction; any other function type is rejected before a PDU
        // is built.
        if (!(function instanceof VoipCommonTrapFunction trapFunction)) {
            throw new MessageException("Wrong function for traps");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        switch (action) {
            // A delete uses only the old item's index and sends just the destroy status.
            case DEL_TRAPS: {
                VoipCommonTrapsInfo old = trapFunction.getOldItem();
                pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapRowStatus")).append(old.getIndex()),
                        new Integer32(ROW_DESTROY)));
                break;
            }
            case ADD_TRAPS: {
                VoipCommonTrapsInfo item = trapFunction.getNewItem();
                // An index of zero or less takes the next free index, which is one above the
                // highest existing row: rows 1, 2 and 5 give 6.
                int index = item.getIndex() > 0 ? item.getIndex() : nextIndex(snmpParams);
                addRow(pdu, index, item);
                // The row status is sent after the column values in the same PDU, so the row is
                // created with all its columns at once.
                pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapRowStatus")).append(index),
                        new Integer32(ROW_CREATE_AND_GO)));
                break;
            }
            // Any other action overwrites the columns of the existing row at the new item's index,
            // with no row status.
            default:
                addRow(pdu, trapFunction.getNewItem().getIndex(), trapFunction.getNewItem());
                break;
        }
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /**
     * The trap type is parsed from its string, so a non-numeric type throws; a null community is
     * sent as an empty string.
     */
    private static void addRow(PDU pdu, int index, VoipCommonTrapsInfo item) {
        pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapType")).append(index),
                new Integer32(Integer.parseInt(item.getTrapType().trim()))));
        pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapHost")).append(index),
                new IpAddress(item.getIpAddress())));
        pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapComm")).append(index),
                new OctetString(item.getCommunity() == null ? "" : item.getCommunity())));
        pdu.add(new VariableBinding(new OID(VoipCommonOids.Traps.get("trapPort")).append(index),
                new Integer32(item.getPort())));
    }

    /**
     * An empty traps table gives index 1.
     */
    private int nextIndex(SnmpParams snmpParams) throws CyberixException {
        int max = 0;
        for (VariableBinding vb : getBulkList(snmpParams, VoipCommonOids.Traps.get(VoipCommonOids.FIRST_Traps))) {
            max = Math.max(max, vb.getOid().last());
        }
        return max + 1;
    }

    /** Saves the configuration of the device, on the save OID of its type. */
    @Override
    public void setSaveToFlash(SnmpObj snmpObj) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Devices of type "SBC" use the SBC save OID; every other type uses the common VoIP save
        // OID.
        OID save = "SBC".equals(snmpObj.getType()) ? SbcOids.sbcSave : VoipCommonOids.Save;
        pdu.add(new VariableBinding(save, new Integer32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu));
    }
}
