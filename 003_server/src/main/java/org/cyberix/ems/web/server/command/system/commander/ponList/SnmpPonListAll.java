/*
 * getPonChannels picks a reader by device class. An LTE-8ST is read by per-channel scalars. An
 * Ltp8x is read through the SFP table of its LTP protocol handler. Every other device gets a walk
 * of the PON channel state columns, with slots taken from the index only for an MA4000. Each entry
 * is then stamped with the device's tree id, name and address. Numbers that are missing or
 * unreadable become -1 through toInt, and missing LTE strings become empty through nvl.
 */
package org.cyberix.ems.web.server.command.system.commander.ponList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.ponList.SfpDataAllInfo;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.cyberix.ems.web.server.snmp.lte.OidsLTE;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Reads the PON channel table of one OLT (LTP/LTX, LTE-8ST or the PLC8 slots of an MA4000) for the
 * PON channel list of a tree node. One instance serves all devices; it keeps no state per device.
 */
public class SnmpPonListAll extends SnmpHandler {

    /** @return the PON channels of the device, one entry each */
    public List<SfpDataAllInfo> getPonChannels(SnmpObj snmpObj, Logger logger) throws CyberixException {
        // The order of the tests matters: any device that is neither an Lte8StObj nor an Ltp8xObj
        // falls through to the state-table walk.
        List<SfpDataAllInfo> result = snmpObj instanceof Lte8StObj ? getLteChannels(snmpObj.getSnmpParams())
                : snmpObj instanceof Ltp8xObj ? getLtpChannels(snmpObj)
                : getGponChannels(snmpObj.getSnmpParams(), snmpObj instanceof MA4000Obj);
        // The stamping happens here, after reading, so the readers need only the SNMP parameters.
        for (SfpDataAllInfo info : result) {
            info.setTreeObjId(snmpObj.getId());
            info.setHostname(snmpObj.getName());
            info.setIpAddress(snmpObj.getSnmpParams().getAddress());
        }
        logger.debug("%s: %d PON channels", snmpObj.getName(), result.size());
        return result;
    }

    /** LTP and LTX: the SFP tab's table of the model's protocol handler (GUI channel numbers, SFP columns). */
    @SuppressWarnings("unchecked")
    private List<SfpDataAllInfo> getLtpChannels(SnmpObj snmpObj) throws CyberixException {
        // The handler of an Ltp8x device is assumed to be an SnmpLtp. The last argument of the
        // table call tells it whether the device type is "LTX".
        SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        List<SfpDataAllInfo> result = new ArrayList<>();
        // The unchecked cast treats every row of the returned table as an SfpDataInfo.
        for (SfpDataInfo channel : (List<SfpDataInfo>) handler.getSfpDataTable2(snmpObj.getSnmpParams(),
                snmpObj.getFullObjType(), "LTX".equals(snmpObj.getType()))) {
            // Fields are copied one by one, and only this reader fills the SFP revision, power,
            // temperature, voltage, current and port type.
            SfpDataAllInfo info = new SfpDataAllInfo();
            info.setSLOT(channel.getSLOT());
            info.setID(channel.getID());
            info.setSTATE(channel.getSTATE());
            info.setENABLE(channel.getENABLE());
            info.setONTCOUNT(channel.getONTCOUNT());
            info.setSFPVENDOR(channel.getSFPVENDOR());
            info.setSFPPRODUCTNUMBER(channel.getSFPPRODUCTNUMBER());
            info.setSFPREVISION(channel.getSFPREVISION());
            info.setTXPOWER(channel.getTXPOWER());
            info.setSFPTEMPERATURE(channel.getSFPTEMPERATURE());
            info.setSFPVOLTAGE(channel.getSFPVOLTAGE());
            info.setSFPCURRENT(channel.getSFPCURRENT());
            info.setPONPORTTYPE(channel.getPONPORTTYPE());
            result.add(info);
        }
        return result;
    }

    /** LTE: eight channels, each read by its scalars. */
    private List<SfpDataAllInfo> getLteChannels(SnmpParams snmpParams) throws CyberixException {
        List<SfpDataAllInfo> result = new ArrayList<>();
        // The channels and their order come from the keys of the enabled map, and the other scalar
        // maps are looked up with the same channel key.
        for (Integer channel : OidsLTE.Lte8stChannelEnabled.keySet()) {
            String enabled = getScalar(snmpParams, OidsLTE.Lte8stChannelEnabled.get(channel));
            // A channel whose enabled scalar reads as null is left out of the list entirely.
            if (enabled == null) {
                continue;
            }
            SfpDataAllInfo info = new SfpDataAllInfo();
            // LTE channels have no slot, so 0 is used.
            info.setSLOT(0);
            info.setID(channel);
            OnOffEnum on = OnOffEnum.getByIdx(toInt(enabled));
            info.setENABLE(on);
            // The state is derived from the enable flag alone: on gives ok, anything else gives
            // disabled.
            info.setSTATE(on == OnOffEnum.on ? PonChannelState.ok : PonChannelState.disabled);
            // An unreadable ONT count becomes -1.
            info.setONTCOUNT(toInt(getScalar(snmpParams, OidsLTE.Lte8stChannelOntCount.get(channel))));
            info.setSFPVENDOR(nvl(getScalar(snmpParams, OidsLTE.Lte8stChannelSFPVendor.get(channel))));
            info.setSFPPRODUCTNUMBER(nvl(getScalar(snmpParams, OidsLTE.Lte8stChannelSFPModel.get(channel))));
            result.add(info);
        }
        return result;
    }

    /**
     * MA4000: the PON channel state table of OidsLTP8x. On the MA4000 the rows are
     * indexed by slot and channel (the same columns; not taken from device documentation).
     */
    private List<SfpDataAllInfo> getGponChannels(SnmpParams snmpParams, boolean withSlot) throws CyberixException {
        // Rows are keyed by the index string. LinkedHashMap keeps the order in which indexes first
        // appear in the walk.
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        for (Map.Entry<String, OID> column : OidsLTP8x.Ltp8xPONchannelState.entrySet()) {
            OID base = column.getValue();
            for (VariableBinding vb : getBulkList(snmpParams, base)) {
                // The index is the part of the OID after the column base: with base 1.2.3, a
                // returned 1.2.3.3.5 gives "3.5".
                String index = new OID(vb.getOid().getValue(), base.size(), vb.getOid().size() - base.size()).toDottedString();
                // Each column fills its own key in the row. A row absent from a column gets null
                // there, and toInt turns that into -1.
                rows.computeIfAbsent(index, k -> new LinkedHashMap<>()).put(column.getKey(), vb.getVariable().toString());
            }
        }
        List<SfpDataAllInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> row : rows.entrySet()) {
            String[] idx = row.getKey().split("\\.");
            SfpDataAllInfo info = new SfpDataAllInfo();
            // For index "3.5" an MA4000 gets slot 3 and id 5, while other devices get slot 0 and
            // id 5. A single-part index "5" always gives slot 0 and id 5.
            info.setSLOT(withSlot && idx.length > 1 ? toInt(idx[0]) : 0);
            info.setID(toInt(idx[idx.length - 1]));
            // These keys must match the column names in Ltp8xPONchannelState, or the fields come
            // out as -1.
            info.setSTATE(PonChannelState.getByLtp8xNumber(toInt(row.getValue().get("State"))));
            info.setENABLE(OnOffEnum.getByIdx(toInt(row.getValue().get("Enabled"))));
            info.setONTCOUNT(toInt(row.getValue().get("OntCount")));
            result.add(info);
        }
        return result;
    }

    private static int toInt(String value) {
        try {
            // null, text that is not a number, and numbers out of int range all give -1; " 7 "
            // gives 7.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}
