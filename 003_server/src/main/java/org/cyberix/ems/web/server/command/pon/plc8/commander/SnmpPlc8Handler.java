package org.cyberix.ems.web.server.command.pon.plc8.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.data.IntegerRangesGroup;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelAddressInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler.GponOids;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the PLC8 GPON cards of the MA4000 shelf. The rows of the PLC8 tables
 * are indexed by the slot, then by the ONT serial. The OIDs are under the GPON branch of the
 * vendor enterprise 1.3.6.1.4.1.35265; the subtree is chosen for the server, not taken from
 * device documentation.
 */
public class SnmpPlc8Handler extends SnmpGPonHandler {

    /** Root of the PLC8 MIB, a branch of the GPON tree (not from device documentation). */
    private static final String PLC8 = GponOids.ROOT + ".20";
    /** General parameters of a slot: column.slot (device slot, as the ONT rows) */
    private static final OID GENERAL_ENTRY = new OID(PLC8 + ".1.1.1");
    /** ONT configuration: column.slot.serial */
    private static final OID ONT_CFG_ENTRY = new OID(PLC8 + ".2.1.1");
    private static final int ONT_CFG_ROW_STATUS = 20;
    private static final int ONT_CFG_CHANNEL = 1;
    private static final int ONT_CFG_ID = 2;
    private static final int ONT_CFG_TEMPLATE = 3;
    private static final int ONT_CFG_ACS_EMBEDDED = 4;
    /** ONT states: column.slot.serial (1 channel, 2 ONT id, 3 state number of NtpStates, 4 firmware, 5 hardware) */
    private static final OID ONT_STATE_ENTRY = new OID(PLC8 + ".2.5.1");
    private static final int ONT_STATE_CHANNEL = 1;
    private static final int ONT_STATE_ID = 2;
    private static final int ONT_STATE_STATE = 3;
    private static final int ONT_STATE_FW = 4;
    private static final int ONT_STATE_HW = 5;
    /** Services of an ONT: column.slot.serial.service */
    private static final OID ONT_SERVICE_ENTRY = new OID(PLC8 + ".2.2.1");
    private static final int SERVICE_SELECTIVE_UVIDS = 10;
    /** WAN counters of an ONT: column.slot.serial.counter (1 name, 2 value) */
    private static final OID ONT_WAN_COUNTER_ENTRY = new OID(PLC8 + ".2.4.1");
    /** Reconfiguration of a PON channel: slot.channel */
    private static final OID PON_CHANNEL_RECONFIGURE = new OID(PLC8 + ".4.1");
    /** ACS parameters of an ONT: column.slot.serial.param */
    private static final OID ONT_ACS_ENTRY = new OID(PLC8 + ".2.3.1");
    /** PON channel address table: column.slot.channel.vid.mac */
    private static final OID PON_ADDRESS_ENTRY = new OID(PLC8 + ".3.1.1");
    /** Switch MAC table: column.slot.port.vid.mac */
    private static final OID SWITCH_MAC_ENTRY = new OID(PLC8 + ".3.2.1");
    /** Switch ports: column.port */
    private static final OID SWITCH_PORT_ENTRY = new OID(PLC8 + ".3.3.1");
    private static final int CREATE_AND_GO = 4;
    private static final int DESTROY = 6;

    // ---- helpers

    private SnmpEngine.SnmpReturn send(SnmpParams snmpParams, int type, List<VariableBinding> vbs) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs) {
            pdu.add(vb);
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        return sret;
    }

    private static Variable toVariable(String value) {
        if (value != null && value.matches("-?\\d{1,9}")) {
            return new Integer32(Integer.parseInt(value));
        }
        return new OctetString(value == null ? "" : value);
    }

    /** Index of an ONT row: device slot, then the serial. */
    private OID ontIndex(int slot, String serial) throws CyberixException {
        return new SnmpOntSerial(serial).appendOid(new OID(new int[]{toDeviceSlot(slot)}));
    }

    private OID slotPrefix(int slot) {
        return new OID(new int[]{toDeviceSlot(slot)});
    }

    private static OID col(OID entry, int column, OID index) {
        return new OID(entry).append(column).append(index);
    }

    /** Rows below the entry whose index starts with the prefix: rest of index to column to value. */
    private Map<String, Map<Integer, String>> walkRows(SnmpParams snmpParams, OID entry, OID prefix) throws CyberixException {
        Map<String, Map<Integer, String>> rows = new LinkedHashMap<>();
        for (VariableBinding vb : getBulkList(snmpParams, entry)) {
            OID o = vb.getOid();
            int start = entry.size() + 1;
            if (o.size() <= start) {
                continue;
            }
            OID index = new OID(o.getValue(), start, o.size() - start);
            if (prefix != null && !index.startsWith(prefix)) {
                continue;
            }
            int skip = prefix == null ? 0 : prefix.size();
            String key = index.size() > skip ? new OID(index.getValue(), skip, index.size() - skip).toDottedString() : "";
            rows.computeIfAbsent(key, k -> new TreeMap<>()).put(o.get(entry.size()), vb.getVariable().toString());
        }
        return rows;
    }

    /** Writes the container: items with an OID to OID.index, items named "c<column>" to the entry. */
    private void writeContainer(SnmpParams snmpParams, OID entry, OID index, Map<String, PropItem> container)
            throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : container.values()) {
            if (item.getValue() == null) {
                // an item that was not given keeps the device's value
                continue;
            }
            if (item.getOid() != null && !item.getOid().isEmpty()) {
                vbs.add(new VariableBinding(new OID(item.getOid()).append(index), toVariable(item.getValue())));
            } else if (item.getName() != null && item.getName().matches("c\\d+")) {
                vbs.add(new VariableBinding(col(entry, Integer.parseInt(item.getName().substring(1)), index),
                        toVariable(item.getValue())));
            }
        }
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, deviceTypes(snmpParams, vbs));
        }
    }

    private static String itemValue(Map<String, PropItem> container, String name) {
        PropItem item = container.get(name);
        return item == null ? null : item.getValue();
    }

    // ---- general

    /** General parameters of the card in the slot, named "c<column>". */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        Map<Integer, String> row = walkRows(snmpParams, GENERAL_ENTRY, null).get(Integer.toString(toDeviceSlot(slot)));
        if (row != null) {
            for (Map.Entry<Integer, String> e : row.entrySet()) {
                result.put("c" + e.getKey(), new PropItem("c" + e.getKey(), "", EmsConst.PropTypes.STR_255, e.getValue()));
            }
        }
        logger.debug("General of slot %d: %d values", slot, result.size());
        return result;
    }

    /**
     * Reads the ONT configuration and state rows of the card's slot into its object (a PLC8 card is
     * read through the SNMP parameters of its shelf). A device that does not answer fails the sync.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        PLCObj plc = (PLCObj) snmpObj;
        plc.setSyncStatus(false);
        List<NtpObj> onts = new ArrayList<>();
        for (OntCommonObj ont : getGlobalConfigList(plc.getSnmpParams(), plc, plc.getSlotIndex(), logger, null)) {
            onts.add((NtpObj) ont);
        }
        List<NtpObj> states = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e
                : walkRows(plc.getSnmpParams(), ONT_STATE_ENTRY, slotPrefix(plc.getSlotIndex())).entrySet()) {
            NtpObj ont = newOnt(plc, e.getKey());
            Map<Integer, String> row = e.getValue();
            ont.setStateTreeId(parseNumber(row.get(ONT_STATE_CHANNEL)));
            ont.setStateId(parseNumber(row.get(ONT_STATE_ID)));
            for (NtpStates state : NtpStates.values()) {
                if (state.getNumber() == parseNumber(row.get(ONT_STATE_STATE))) {
                    ont.setState(state);
                }
            }
            ont.setFwRevision(row.get(ONT_STATE_FW));
            ont.setHwVersion(row.get(ONT_STATE_HW));
            ont.setHaveStatus(true);
            ont.setHaveConfig(onts.stream().anyMatch(c -> c.getName().equals(ont.getName())));
            states.add(ont);
        }
        plc.setGlobalNteConfigList(onts);
        plc.setGlobalNteStateList(states);
        plc.setSyncStatus(true);
        logger.info("Sync of %s: %d ONT configurations, %d ONT states", plc.getName(), onts.size(), states.size());
    }

    /** Reads the ONT configuration rows (serial, channel, id) of the card (ponDeviceObj) in the slot. */
    @Override
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, PonDeviceObj<? extends OntCommonObj> ponDeviceObj,
            int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        PLCObj plc = (PLCObj) ponDeviceObj;
        List<OntCommonObj> onts = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e
                : walkRows(snmpParams, ONT_CFG_ENTRY, slotPrefix(slotNumber)).entrySet()) {
            NtpObj ont = newOnt(plc, e.getKey());
            ont.setCfgTreeId(parseNumber(e.getValue().get(ONT_CFG_CHANNEL)));
            ont.setCfgId(parseNumber(e.getValue().get(ONT_CFG_ID)));
            ont.setHaveConfig(true);
            onts.add(ont);
        }
        return onts;
    }

    /** An ONT of the card named by its serial, from the rest of a row index ("8.<serial>"). */
    private static NtpObj newOnt(PLCObj plc, String index) {
        NtpObj ont = new NtpObj();
        String serial = SnmpOntSerial.extractFromOID(new OID(index), 1).toString();
        ont.setParentId(plc.getParentId());
        ont.setPonDevName(plc.getName());
        ont.setPonDevIP(plc.getIpAddress());
        ont.setSlotNumber(plc.getSlotIndex());
        ont.setName(serial);
        ont.setSerialNumber(serial);
        ont.setPonMac(serial);
        return ont;
    }

    private static int parseNumber(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- address tables

    public List<PonChannelAddressInfo> getPonChannelAddressTableRaw(SnmpParams snmpParams, int slot) throws CyberixException {
        List<PonChannelAddressInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, PON_ADDRESS_ENTRY, new OID(new int[]{slot})).entrySet()) {
            String[] idx = e.getKey().split("\\.");
            if (idx.length < 2) {
                continue;
            }
            PonChannelAddressInfo info = new PonChannelAddressInfo();
            int channel = Integer.parseInt(idx[0]);
            info.setChannel(new PonChannelAddressInfo.Channel(channel, "PLC" + slot + " PON" + channel));
            info.setVid(Integer.parseInt(idx[1]));
            info.setMacAddress(macFromIndex(idx, 2));
            result.add(info);
        }
        return result;
    }

    private static String macFromIndex(String[] idx, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < idx.length && i < from + 6; i++) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", Integer.parseInt(idx[i])));
        }
        return sb.toString();
    }

    /** Names of the switch ports by port number. */
    public TreeMap<Integer, PropItem> getSwitchPortsList_internal(SnmpParams snmpParams) throws CyberixException {
        TreeMap<Integer, PropItem> result = new TreeMap<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, SWITCH_PORT_ENTRY, null).entrySet()) {
            int port = Integer.parseInt(e.getKey());
            result.put(port, new PropItem(Integer.toString(port), "", EmsConst.PropTypes.STR_255, e.getValue().get(1)));
        }
        return result;
    }

    public List<PonChannelAddressInfo> getPonSwitchMacListTable(SnmpParams snmpParams, int slot, TreeMap<Integer, PropItem> portNames)
            throws CyberixException {
        List<PonChannelAddressInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, SWITCH_MAC_ENTRY, new OID(new int[]{slot})).entrySet()) {
            String[] idx = e.getKey().split("\\.");
            if (idx.length < 2) {
                continue;
            }
            int port = Integer.parseInt(idx[0]);
            PropItem name = portNames.get(port);
            PonChannelAddressInfo info = new PonChannelAddressInfo();
            info.setChannel(new PonChannelAddressInfo.Channel(port, name == null ? Integer.toString(port) : name.getValue()));
            info.setVid(Integer.parseInt(idx[1]));
            info.setMacAddress(macFromIndex(idx, 2));
            result.add(info);
        }
        return result;
    }

    // ---- ONT configuration

    /** True when the slot already holds a configuration for the serial or for the channel/ONT id. */
    private boolean ontIdUsed(SnmpParams snmpParams, int slot, String serial, String channel, String ontId) throws CyberixException {
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, ONT_CFG_ENTRY, slotPrefix(slot)).entrySet()) {
            Map<Integer, String> row = e.getValue();
            boolean sameSerial = serial != null && e.getKey().equals(new SnmpOntSerial(serial).appendOid(new OID()).toDottedString());
            if (!sameSerial && channel != null && ontId != null && channel.equals(row.get(ONT_CFG_CHANNEL))
                    && ontId.equals(row.get(ONT_CFG_ID))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkOntID(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            String ontSerial, int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        if (ontIdUsed(snmpParams, slotNumber, ontSerial, itemValue(ontConfig, "Channel"), itemValue(ontConfig, "Id"))) {
            throw new CyberixException(4010, "ONT ID is already used on this PON channel");
        }
    }

    /** Same check with serial and slot taken from the configuration ("SerialNumber", "Slot"). */
    public void checkOntID(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        String slot = itemValue(ontConfig, "Slot");
        checkOntID(snmpObj, fullDeviceType, snmpParams, ontConfig, itemValue(ontConfig, "SerialNumber"),
                slot == null ? 0 : Integer.parseInt(slot), logger, emsSessionType);
    }

    public void setAddOntConfig(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session) throws CyberixException {
        setAddOntConfig(snmpParams, container, false, session);
    }

    /** Creates the configuration row (serial in "SerialNumber", slot in "Slot") and writes the container. */
    public void setAddOntConfig(SnmpParams snmpParams, Map<String, PropItem> container, boolean withParams, EmsSessionType session)
            throws CyberixException {
        String slot = itemValue(container, "Slot");
        OID index = ontIndex(slot == null ? 0 : Integer.parseInt(slot), itemValue(container, "SerialNumber"));
        List<VariableBinding> vbs = new ArrayList<>();
        vbs.add(new VariableBinding(col(ONT_CFG_ENTRY, ONT_CFG_ROW_STATUS, index), new Integer32(CREATE_AND_GO)));
        send(snmpParams, PDU.SET, vbs);
        if (withParams) {
            writeContainer(snmpParams, ONT_CFG_ENTRY, index, container);
        }
    }

    @Override
    public void setOntConfig(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            OntLocation ontLocation, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        writeContainer(snmpParams, ONT_CFG_ENTRY, ontIndex(ontLocation.getSlotNumber(), ontLocation.getSerialNumber()), ontConfig);
    }

    /** Reads the items (with an OID) of an ONT configuration, indexed by the device slot of the location and the serial. */
    @Override
    public void getOntConfigPon(SnmpObj snmpObj, FullNameObj slotType, ISnmpOntSerial serial, OntLocation ontLocation,
            Map<String, PropItem> mapContainer, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        getIndexedItems(snmpObj.getSnmpParams(), mapContainer.values(), serial.appendOid(slotPrefix(ontLocation.getSlotNumber())));
    }

    /** Writes the short parameters (those named "c<column>" or with an OID) of an ONT. */
    public void setOntShortParams(SnmpParams snmpParams, Map<String, PropItem> container, String serial, Logger logger,
            EmsSessionType session) throws CyberixException {
        String slot = itemValue(container, "Slot");
        writeContainer(snmpParams, ONT_CFG_ENTRY, ontIndex(slot == null ? 0 : Integer.parseInt(slot), serial), container);
    }

    /** Writes the service parameters "<name><service>" of each service to the service table. */
    public void processServices(SnmpParams snmpParams, int slot, String serial, Map<String, PropItem> container, Logger logger,
            int servicesCount, EmsSessionType session) throws CyberixException {
        OID ont = ontIndex(slot, serial);
        for (int service = 0; service < servicesCount; service++) {
            Map<String, PropItem> serviceParams = new LinkedHashMap<>();
            String suffix = Integer.toString(service);
            for (PropItem item : container.values()) {
                String name = item.getName();
                if (name != null && name.matches(".*\\D" + suffix) && item.getOid() != null && !item.getOid().isEmpty()) {
                    serviceParams.put(name, item);
                }
            }
            if (!serviceParams.isEmpty()) {
                writeContainer(snmpParams, ONT_SERVICE_ENTRY, new OID(ont).append(service + 1), serviceParams);
            }
        }
    }

    public void setMassDeleteOntConfig(SnmpParams snmpParams, int slot, Collection<OntCommonObj> ontList, Logger logger,
            boolean showPause, EmsSessionType session) throws CyberixException {
        for (OntCommonObj ont : ontList) {
            List<VariableBinding> vbs = new ArrayList<>();
            vbs.add(new VariableBinding(col(ONT_CFG_ENTRY, ONT_CFG_ROW_STATUS, ontIndex(slot, ont.getSerialNumber())),
                    new Integer32(DESTROY)));
            send(snmpParams, PDU.SET, vbs);
            logger.debug("Deleted configuration of %s", ont.getSerialNumber());
        }
    }

    /** True when any ONT of the list uses the embedded ACS. */
    public boolean checkOntEmbeddedACS(SnmpParams snmpParams, Collection<OntCommonObj> ontList, Logger logger) throws CyberixException {
        for (OntCommonObj ont : ontList) {
            Map<Integer, String> row = walkRows(snmpParams, ONT_CFG_ENTRY, slotPrefix(ont.getSlotNumber()))
                    .get(new SnmpOntSerial(ont.getSerialNumber()).appendOid(new OID()).toDottedString());
            if (row != null && "1".equals(row.get(ONT_CFG_ACS_EMBEDDED))) {
                return true;
            }
        }
        return false;
    }

    /** True when all ONTs of the list use the same configuration template. */
    public boolean compareOntTemplates(SnmpParams snmpParams, Collection<OntCommonObj> ontList, Logger logger) throws CyberixException {
        String template = null;
        for (OntCommonObj ont : ontList) {
            Map<Integer, String> row = walkRows(snmpParams, ONT_CFG_ENTRY, slotPrefix(ont.getSlotNumber()))
                    .get(new SnmpOntSerial(ont.getSerialNumber()).appendOid(new OID()).toDottedString());
            String t = row == null ? null : row.get(ONT_CFG_TEMPLATE);
            if (template == null) {
                template = t;
            } else if (!template.equals(t)) {
                return false;
            }
        }
        return true;
    }

    /** Selective tunnel UVIDs of each service of the ONT (empty groups where none is set). */
    public ArrayList<IntegerRangesGroup> getSelectiveTunnelUVIDs(SnmpParams snmpParams, String serial, int servicesCount, int slot,
            Logger logger, EmsSessionType session) throws CyberixException {
        OID ont = ontIndex(slot, serial);
        Map<String, Map<Integer, String>> rows = walkRows(snmpParams, ONT_SERVICE_ENTRY, new OID(new int[]{ont.get(0)}));
        String serialKey = new OID(ont.getValue(), 1, ont.size() - 1).toDottedString();
        ArrayList<IntegerRangesGroup> result = new ArrayList<>();
        for (int service = 0; service < servicesCount; service++) {
            Map<Integer, String> row = rows.get(serialKey + "." + (service + 1));
            String text = row == null ? null : row.get(SERVICE_SELECTIVE_UVIDS);
            result.add(new IntegerRangesGroup(text == null ? "" : text));
        }
        return result;
    }

    /** ACS parameters of the ONT: the container items get the values read by their OIDs. */
    public Collection<PropItem> getACScontent(SnmpParams snmpParams, String serial, Collection<PropItem> container, Logger logger,
            EmsSessionType session) throws CyberixException {
        Map<String, Map<Integer, String>> rows = walkRows(snmpParams, ONT_ACS_ENTRY, null);
        List<PropItem> result = new ArrayList<>();
        for (PropItem item : container) {
            PropItem copy = item.clone();
            for (Map.Entry<String, Map<Integer, String>> e : rows.entrySet()) {
                Map<Integer, String> row = e.getValue();
                if (serial.equals(row.get(1)) && item.getName().equals(row.get(2))) {
                    copy.setValue(row.get(3));
                }
            }
            result.add(copy);
        }
        logger.debug("ACS content of %s: %d items", serial, result.size());
        return result;
    }

    // ---- commit, delete, counters

    /** Applies the pending configuration of the slot. */
    public void commitConfig(SnmpParams snmpParams, int slot, Logger logger, EmsSessionType session) throws CyberixException {
        autoCommitConfig(snmpParams, slot, logger, session);
    }

    public void deleteOntConfig(SnmpParams snmpParams, String serial, int slot, EmsSessionType session) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        vbs.add(new VariableBinding(col(ONT_CFG_ENTRY, ONT_CFG_ROW_STATUS, ontIndex(slot, serial)), new Integer32(DESTROY)));
        send(snmpParams, PDU.SET, vbs);
    }

    /** Removes the embedded ACS record of the ONT. */
    public void deleteOntAcs(SnmpParams snmpParams, String serial, Logger logger, EmsSessionType session) throws CyberixException {
        logger.debug("Delete ACS record of %s", serial);
        snmpSet(snmpParams, new VariableBinding(serialOid(GponOids.acsOntRowStatus, serial), new Integer32(ROW_DESTROY)));
    }

    public void setReconfigurePONChannel(SnmpParams snmpParams, int slot, int channel) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(new OID(PON_CHANNEL_RECONFIGURE).append(toDeviceSlot(slot)).append(channel),
                new Integer32(1)));
    }

    /** WAN counters of the ONT of the function, named as the device names them. */
    public Collection<PropItem> getOntWanCounters(SnmpParams snmpParams, OntFunction function, Logger logger) throws CyberixException {
        OID ont = ontIndex(function.getSlotNumber(), function.getSerialNumber());
        List<PropItem> result = new ArrayList<>();
        for (Map<Integer, String> row : walkRows(snmpParams, ONT_WAN_COUNTER_ENTRY, ont).values()) {
            String name = row.get(1);
            if (name != null) {
                result.add(new PropItem(name, "", EmsConst.PropTypes.STR_255, row.get(2)));
            }
        }
        logger.debug("WAN counters of %s: %d", function.getSerialNumber(), result.size());
        return result;
    }
}
