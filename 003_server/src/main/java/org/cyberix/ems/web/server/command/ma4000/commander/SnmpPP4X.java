package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.SlotBoardCfgInfo;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.module.pon.common.PP4xUnitIdType;
import org.cyberix.ems.web.common.module.pon.ma4000.EmptySlotObj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.snmp.AdminStatus;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.ma4000fw.MA4000BoardCfgInfo;
import org.cyberix.ems.web.common.module.pon.common.IfUtilizInfo;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelAddressInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000FirmwareInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XPort;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4accesslistInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4multicastInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4portsconfigInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.module.pon.ma4000.terminalVlans.Ma4000TerminalVLANsInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.module.pon.gpon.command.user.IPonUserHandler;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.pp4x.OidsPP4x;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the MA4000 PP4X switch cards: units of the stack, uplinks, LACP,
 * VLAN, ACL, IGMP/MLD, users, shelf (slot) configuration and firmware. The OIDs are in
 * {@link OidsPP4x}. It is the GPON handler of the shelf: the GPON jobs of its cards go to the
 * shelf's address.
 */
public class SnmpPP4X extends SnmpGPonHandler implements PonSyncEngine, IPonUserHandler {

    /** RowStatus values. */
    private static final int CREATE_AND_GO = 4;
    private static final int DESTROY = 6;
    /** Columns of the tables (not from device documentation). */
    private static final int COL_NAME = 1;
    private static final int COL_VALUE = 2;
    private static final int COL_STATE = 3;
    private static final int COL_EXTRA = 4;
    private static final int COL_EXTRA2 = 5;
    /** Columns of the slot table (row: device slot from 0); the link status is SlotLinkStatus. */
    private static final int SLOT_TYPE = 1;
    private static final int SLOT_REAL_TYPE = 2;
    private static final int SLOT_REAL_VERSION = 3;
    private static final int SLOT_SERIAL = 4;
    private static final int SLOT_LINK_STATUS = OidsPP4x.SlotLinkStatus.last();
    /** Columns of the unit table (row: unit from 1). */
    private static final int UNIT_ROLE = 2;
    private static final int UNIT_VERSION = 3;
    private static final int UNIT_SERIAL = 4;
    private static final int UNIT_STATE = 5;

    /** Reads the PLC8 cards of the shelf. */
    private final SnmpPlc8Handler plc8 = new SnmpPlc8Handler();

    // ---- generic SNMP helpers

    private SnmpEngine.SnmpReturn send(SnmpParams snmpParams, int type, VariableBinding... vbs) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs) {
            pdu.add(vb);
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        return sret;
    }

    private void setInt(SnmpParams snmpParams, OID oid, int value) throws CyberixException {
        send(snmpParams, PDU.SET, new VariableBinding(oid, new Integer32(value)));
    }

    private static OID oid(OID base, int... suffix) {
        OID o = new OID(base);
        for (int s : suffix) {
            o.append(s);
        }
        return o;
    }

    /** Index of a row keyed by a name: length and characters. */
    private static OID nameIndex(OID base, String name) {
        OID o = new OID(base);
        o.append(name.length());
        for (char c : name.toCharArray()) {
            o.append(c);
        }
        return o;
    }

    /** A value of the container as an SNMP variable: a number as Integer32, else a string. */
    private static Variable toVariable(String value) {
        if (value != null && value.matches("-?\\d{1,9}")) {
            return new Integer32(Integer.parseInt(value));
        }
        return new OctetString(value == null ? "" : value);
    }

    /** Rows of a table entry: row index ("a.b") to column number to value. */
    private Map<String, Map<Integer, String>> walkRows(SnmpParams snmpParams, OID entry) throws CyberixException {
        Map<String, Map<Integer, String>> rows = new LinkedHashMap<>();
        for (VariableBinding vb : getBulkList(snmpParams, entry)) {
            OID o = vb.getOid();
            if (o.size() <= entry.size() + 1) {
                continue;
            }
            int column = o.get(entry.size());
            String index = new OID(o.getValue(), entry.size() + 1, o.size() - entry.size() - 1).toDottedString();
            rows.computeIfAbsent(index, k -> new TreeMap<>()).put(column, vb.getVariable().toString());
        }
        return rows;
    }

    /** The columns of a row as named properties ("c<column>"). */
    private static Map<String, PropItem> rowToProps(Map<Integer, String> row) {
        Map<String, PropItem> result = new LinkedHashMap<>();
        if (row != null) {
            for (Map.Entry<Integer, String> e : row.entrySet()) {
                String name = "c" + e.getKey();
                result.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, e.getValue()));
            }
        }
        return result;
    }

    /** All rows of a table, as a list of property maps with the row index under "index". */
    private List<Map<String, PropItem>> tableProps(SnmpParams snmpParams, OID entry) throws CyberixException {
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, entry).entrySet()) {
            Map<String, PropItem> row = rowToProps(e.getValue());
            row.put("index", new PropItem("index", "", EmsConst.PropTypes.STR_255, e.getKey()));
            result.add(row);
        }
        return result;
    }

    /** Writes the properties named "c<column>" of the container into one row. */
    private void setRow(SnmpParams snmpParams, OID entry, OID index, Map<String, PropItem> container) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        if (container != null) {
            for (PropItem item : container.values()) {
                if (item.getName() != null && item.getName().matches("c\\d+")) {
                    OID o = oid(entry, Integer.parseInt(item.getName().substring(1)));
                    o.append(index);
                    vbs.add(new VariableBinding(o, toVariable(item.getValue())));
                }
            }
        }
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, deviceTypes(snmpParams, vbs).toArray(new VariableBinding[0]));
        }
    }

    /** Reads the values of the properties that carry an OID (slot index appended when >= 0). */
    public void getScalarsXmlParams(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger, int slot,
            boolean onlyChanged) throws CyberixException {
        for (PropItem item : container.values()) {
            if (item.getOid() == null || item.getOid().isEmpty() || (onlyChanged && !item.isChangedValue())) {
                continue;
            }
            OID o = xmlOid(item, slot);
            PDU resp = send(snmpParams, PDU.GET, new VariableBinding(o)).getPdu();
            if (resp.size() > 0 && !resp.get(0).isException()) {
                item.setValue(resp.get(0).getVariable().toString());
            }
        }
        logger.debug("Read %d parameters", container.size());
    }

    /** Writes the changed values of the properties that carry an OID. */
    public void setScalarsXmlParams(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger, int slot)
            throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : container.values()) {
            if (item.getOid() != null && !item.getOid().isEmpty() && item.isChangedValue()) {
                vbs.add(new VariableBinding(xmlOid(item, slot), toVariable(item.getValue())));
            }
        }
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, deviceTypes(snmpParams, vbs).toArray(new VariableBinding[0]));
        }
        logger.debug("Written %d parameters", vbs.size());
    }

    private static OID xmlOid(PropItem item, int slot) {
        OID o = new OID(item.getOid());
        if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
            o.append(item.getOidIndex());
        } else if (slot >= 0) {
            o.append(slot);
        } else if (o.size() > 0 && o.last() != 0) {
            o.append(0);
        }
        return o;
    }

    // ---- configuration: commit, save, reboot

    public void commitConfigAll(SnmpParams snmpParams) throws CyberixException {
        setInt(snmpParams, OidsPP4x.CommitConfig, 1);
    }

    @Override
    public void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        setInt(snmpParams, OidsPP4x.AutoCommit, 1);
    }

    @Override
    public void setAutoCommitConfig(SnmpParams snmpParams) throws CyberixException {
        autoCommitConfigAll(snmpParams);
    }

    public void commitConfigProfiles(SnmpParams snmpParams) throws CyberixException {
        setInt(snmpParams, OidsPP4x.CommitProfiles, 1);
    }

    /** Commits the configuration; with autoCommit only when automatic commit is configured. */
    public void setCommitPP4xConfig(SnmpParams snmpParams, boolean autoCommit, EmsSessionType session) throws CyberixException {
        LogWriter.snmp.debug("Commit of %s (auto %b, %s)", snmpParams.getAddress(), autoCommit, session);
        if (autoCommit) {
            autoCommitConfigAll(snmpParams);
        } else {
            commitConfigAll(snmpParams);
        }
    }

    public void setAutoCommitPP4xConfig(SnmpParams snmpParams, EmsSessionType session) throws CyberixException {
        setCommitPP4xConfig(snmpParams, true, session);
    }

    public void setSaveConfigToFlash(SnmpParams snmpParams) throws CyberixException {
        setInt(snmpParams, OidsPP4x.SaveConfig, 1);
    }

    public void setRebootPp4xByRole(SnmpParams snmpParams, Pp4xRole role) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.RebootByRole, role.ordinal() + 1), 1);
    }

    /** Reboots the whole shelf; the container may hold the timeout ("RebootTimeout"). */
    public void setRebootDevice(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        PropItem timeout = container == null ? null : container.get("RebootTimeout");
        if (timeout != null) {
            setInt(snmpParams, OidsPP4x.RebootTimeout, timeout.getValueAsInt());
        }
        setInt(snmpParams, new OID(OidsPP4x.RebootCommand + ".0"), 1);
    }

    public void setRebootSlot(SnmpParams snmpParams, int slot) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.SlotReboot, slot), 1);
    }

    public void stackMasterChange(SnmpParams snmpParams, Logger logger) throws CyberixException {
        logger.info("Master change of %s", snmpParams.getAddress());
        setInt(snmpParams, OidsPP4x.StackMasterChange, 1);
    }

    public void setNetworkTimeProtocol(SnmpParams snmpParams, Map<String, PropItem> ntp) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        addIfPresent(vbs, ntp, "Enable", OidsPP4x.NtpEnable);
        addIfPresent(vbs, ntp, "Server", OidsPP4x.NtpServer);
        addIfPresent(vbs, ntp, "Interval", OidsPP4x.NtpInterval);
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, deviceTypes(snmpParams, vbs).toArray(new VariableBinding[0]));
        }
    }

    private static void addIfPresent(List<VariableBinding> vbs, Map<String, PropItem> map, String key, OID oid) {
        for (PropItem item : map.values()) {
            if (item.getName() != null && item.getName().toLowerCase().contains(key.toLowerCase())) {
                vbs.add(new VariableBinding(oid, toVariable(item.getValue())));
                return;
            }
        }
    }

    // ---- general, units, power, license, roles

    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session)
            throws CyberixException {
        Map<String, PropItem> result = container == null ? new LinkedHashMap<>() : container;
        getScalarsXmlParams(snmpParams, result, LogWriter.snmp, -1, false);
        return result;
    }

    /** Parameters of one unit of the stack (OidsPP4x.Unit1 / Unit2). */
    public Map<String, PropItem> getUnitData(SnmpParams snmpParams, Map<String, PropItem> container, OID unit)
            throws CyberixException {
        int unitNumber = unit.last();
        Map<String, PropItem> result = container == null ? new LinkedHashMap<>() : container;
        getScalarsXmlParams(snmpParams, result, LogWriter.snmp, unitNumber, false);
        return result;
    }

    /** The PP4X units of the stack as boards of the shelf: unit number, version, serial, state. */
    public Vector<SlotBoardCfgInfo<MA4000BoardType>> getPp4XAllUnitsInfo(SnmpParams snmpParams, EmsSessionType session)
            throws CyberixException {
        Vector<SlotBoardCfgInfo<MA4000BoardType>> result = new Vector<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.UnitEntry).entrySet()) {
            SlotBoardCfgInfo<MA4000BoardType> info = new SlotBoardCfgInfo<>();
            info.setSlot(parseInt(e.getKey()));
            info.setBoardType(MA4000BoardType.PP4X);
            info.setRealBoardType(MA4000BoardType.PP4X);
            info.setRealBoardVersion(e.getValue().get(UNIT_VERSION));
            info.setSerialNumber(e.getValue().get(UNIT_SERIAL));
            info.setLinkStatus(e.getValue().get(UNIT_STATE));
            result.add(info);
        }
        return result;
    }

    /** Power supply values, named "c<column>.<row>". */
    public Map<String, PropItem> getMA4000Power(SnmpParams snmpParams) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.Power).entrySet()) {
            for (Map.Entry<Integer, String> c : e.getValue().entrySet()) {
                String name = "c" + c.getKey() + "." + e.getKey();
                result.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, c.getValue()));
            }
        }
        return result;
    }

    public Object getLicenseInfo(SnmpParams snmpParams, EmsSessionType session, Logger logger) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.LicenseTable);
    }

    public Object acquireRoleInfo(SnmpParams snmpParams) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.RoleInfo);
    }

    public Map<String, PropItem> getPrivilegesLevel(SnmpParams snmpParams, int level) throws CyberixException {
        return rowToProps(walkRows(snmpParams, OidsPP4x.PrivilegeEntry).get(Integer.toString(level)));
    }

    public void setPrivilegesLevel(SnmpParams snmpParams, int level, Map<String, PropItem> container) throws CyberixException {
        setRow(snmpParams, OidsPP4x.PrivilegeEntry, new OID(new int[]{level}), container);
    }

    /** Reads the uplink ports (interface table of the PP4X) into the object. */
    public void setInterfacesInMa4000Device(MA4000Obj ma4000Obj) throws CyberixException {
        List<PP4XPort> ports = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(ma4000Obj.getSnmpParams(), OidsPP4x.PortEntry).entrySet()) {
            ports.add(new PP4XPort(Integer.parseInt(e.getKey().split("\\.")[0]), e.getValue().get(COL_NAME)));
        }
        ma4000Obj.setPp4xPorts(ports);
    }

    public Map<String, PropItem> getSfpData(SnmpParams snmpParams, int ifIndex) throws CyberixException {
        return rowToProps(walkRows(snmpParams, OidsPP4x.SfpEntry).get(Integer.toString(ifIndex)));
    }

    public void dropPP4xPortCounters(SnmpParams snmpParams, PP4XPort port) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.PortCountersReset, port.getId()), 1);
    }

    /** Load of the uplinks from the 64-bit octet counters of IF-MIB and ifHighSpeed. */
    public Collection<IfUtilizInfo> getIfUtilizTable(SnmpParams snmpParams) throws CyberixException {
        List<IfUtilizInfo> result = new ArrayList<>();
        OID inOid = new OID("1.3.6.1.2.1.31.1.1.1.6");
        OID outOid = new OID("1.3.6.1.2.1.31.1.1.1.10");
        OID speedOid = new OID("1.3.6.1.2.1.31.1.1.1.15");
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.PortEntry).entrySet()) {
            int ifIndex = Integer.parseInt(e.getKey().split("\\.")[0]);
            PDU resp = send(snmpParams, PDU.GET, new VariableBinding(oid(inOid, ifIndex)),
                    new VariableBinding(oid(outOid, ifIndex)), new VariableBinding(oid(speedOid, ifIndex))).getPdu();
            IfUtilizInfo info = new IfUtilizInfo();
            info.setIfIndex(ifIndex);
            info.setIfName(e.getValue().get(COL_NAME));
            if (resp.size() == 3 && !resp.get(0).isException()) {
                long in = resp.get(0).getVariable().toLong();
                long out = resp.get(1).getVariable().toLong();
                long speed = resp.get(2).getVariable().toLong() * 1000000L;
                info.setInRate(in);
                info.setOutRate(out);
                if (speed > 0) {
                    info.setInUtiliz((float) (in * 8.0 / speed));
                    info.setOutUtiliz((float) (out * 8.0 / speed));
                }
            }
            result.add(info);
        }
        return result;
    }

    public List<PonChannelAddressInfo> getPp4MacAddressTable(SnmpParams snmpParams) throws CyberixException {
        List<PonChannelAddressInfo> result = new ArrayList<>();
        for (Map<Integer, String> row : walkRows(snmpParams, OidsPP4x.MacEntry).values()) {
            PonChannelAddressInfo info = new PonChannelAddressInfo();
            info.setChannel(new PonChannelAddressInfo.Channel(parseInt(row.get(COL_STATE)), row.get(COL_EXTRA)));
            info.setVid(parseInt(row.get(COL_NAME)));
            info.setMacAddress(row.get(COL_VALUE));
            result.add(info);
        }
        return result;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- shelf and firmware

    /** The boards of the shelf slots (row index: the device slot, from 0). */
    public Vector<SlotBoardCfgInfo<MA4000BoardType>> getShelfConfig(SnmpParams snmpParams, EmsSessionType session)
            throws CyberixException {
        Vector<SlotBoardCfgInfo<MA4000BoardType>> result = new Vector<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.SlotEntry).entrySet()) {
            Map<Integer, String> row = e.getValue();
            SlotBoardCfgInfo<MA4000BoardType> info = new SlotBoardCfgInfo<>();
            info.setSlot(parseInt(e.getKey()));
            info.setBoardType(boardType(row.get(SLOT_TYPE)));
            info.setRealBoardType(boardType(row.get(SLOT_REAL_TYPE)));
            info.setRealBoardVersion(row.get(SLOT_REAL_VERSION));
            info.setSerialNumber(row.get(SLOT_SERIAL));
            info.setLinkStatus(linkStatus(row.get(SLOT_LINK_STATUS)));
            result.add(info);
        }
        return result;
    }

    /** A board type of the slot table (MA4000BoardType ordinal + 1), or null for none. */
    private static MA4000BoardType boardType(String value) {
        int n = parseInt(value);
        return n >= 1 && n <= MA4000BoardType.values().length ? MA4000BoardType.values()[n - 1] : null;
    }

    /** The link status of the slot table (AdminStatus number) by its name. */
    private static String linkStatus(String value) {
        int n = parseInt(value);
        for (AdminStatus status : AdminStatus.values()) {
            if (status.getNumber() == n) {
                return status.name();
            }
        }
        return value;
    }

    /** Reads the ONT configuration list of the PLC8 card in the slot of the shelf. */
    @Override
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, PonDeviceObj<? extends OntCommonObj> ponDeviceObj,
            int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        if (!(((MA4000Obj) ponDeviceObj).getSlot(slotNumber + 1) instanceof PLCObj card)) {
            throw new CyberixException("No PLC8 card in slot " + slotNumber + " of " + ponDeviceObj.getName());
        }
        return plc8.getGlobalConfigList(snmpParams, card, slotNumber, logger, emsSessionType);
    }

    /**
     * Reads the shelf into its object: the PP4X firmware version, a PLC8 object for each slot that
     * holds a PLC8 card (read by SnmpPlc8Handler), an empty slot object for the other slots, and
     * the uplink ports. A device that does not answer fails the sync.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        MA4000Obj ma4000 = (MA4000Obj) snmpObj;
        ma4000.setSyncStatus(false);
        ma4000.setSyncShelfStatus(false);
        ma4000.setRealVersion(parseVersion(ma4000, getFirmwareRevision(ma4000, logger, EmsSessionType.HANDLERS), logger));
        Map<Integer, SlotBoardCfgInfo<MA4000BoardType>> boards = new TreeMap<>();
        for (SlotBoardCfgInfo<MA4000BoardType> info : getShelfConfig(ma4000.getSnmpParams(), EmsSessionType.HANDLERS)) {
            boards.put(info.getSlot(), info);
        }
        for (int slot = 0; slot < MA4000Obj.SLOT_COUNT; slot++) {
            SlotBoardCfgInfo<MA4000BoardType> info = boards.get(slot);
            SnmpObj slotObj;
            if (info != null && info.getRealBoardType() == MA4000BoardType.PLC8) {
                PLC8Obj plc = new PLC8Obj();
                plc.setType(MA4000BoardType.PLC8.name());
                plc.setSlotIndex(slot);
                plc.setBoardState(info.getLinkStatus());
                plc.setSerialNumber(info.getSerialNumber());
                plc.setRealVersion(parseVersion(plc, info.getRealBoardVersion(), logger));
                slotObj = plc;
            } else {
                slotObj = new EmptySlotObj(slot);
                slotObj.setType("MA4000_EMPTY_SLOT");
            }
            slotObj.setName(ma4000.getName() + " slot " + slot);
            slotObj.setParentId(ma4000.getId());
            slotObj.setIpAddress(ma4000.getIpAddress());
            slotObj.setSnmpParams(ma4000.getSnmpParams());
            if (slotObj instanceof PLC8Obj plc) {
                plc8.syncGeneral(plc, logger, context);
            }
            ma4000.setSlot(slot + 1, slotObj);
        }
        setInterfacesInMa4000Device(ma4000);
        ma4000.setSyncShelfStatus(true);
        ma4000.setSyncStatus(true);
        logger.info("Sync of %s: version %s, %d PLC8 cards, %d ports", ma4000.getName(), ma4000.getRealVersion(),
                ma4000.getSlotCollection().size(), ma4000.getPp4xPorts().size());
    }

    /** The version of the text by the parser of the object's type; no text fails the sync. */
    private static Version parseVersion(SnmpObj obj, String text, Logger logger) throws CyberixException {
        if (text == null || text.isEmpty()) {
            throw new CyberixException("No firmware version from " + obj.getName());
        }
        VersionParser parser = DeviceParserVersionPool.getInstance().getParser(obj.getType());
        return parser == null ? VersionTools.createVersion(text) : parser.parse(text, obj.getFullObjType(), logger);
    }

    public void setSlotConfigItem(SnmpParams snmpParams, MA4000BoardCfgInfo slot, Logger logger, EmsSessionType session)
            throws CyberixException {
        logger.debug("Slot %d: %s", slot.getSlot(), slot.getLinkStatus());
        setInt(snmpParams, oid(OidsPP4x.SlotLinkStatus, slot.getSlot()), slot.getLinkStatus().ordinal() + 1);
    }

    public Object getFirmwareList(SnmpParams snmpParams, MA4000BoardType type, EmsSessionType session) throws CyberixException {
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (Map<String, PropItem> row : tableProps(snmpParams, OidsPP4x.SlotFwEntry)) {
            PropItem t = row.get("c" + COL_STATE);
            if (t == null || t.getValue().equals(Integer.toString(type.ordinal() + 1))) {
                result.add(row);
            }
        }
        return result;
    }

    public Object getAllTypeFirmwareList(SnmpParams snmpParams, Logger logger, EmsSessionType session) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.SlotFwEntry);
    }

    public Object getFirmwareListWithDefault(SnmpParams snmpParams, Logger logger, EmsSessionType session) throws CyberixException {
        List<Object> result = new ArrayList<>();
        result.add(tableProps(snmpParams, OidsPP4x.SlotFwEntry));
        result.add(tableProps(snmpParams, OidsPP4x.SlotDefaultFw));
        return result;
    }

    public void deleteSlotFw(SnmpParams snmpParams, FwFileInfo file, EmsSessionType session) throws CyberixException {
        send(snmpParams, PDU.SET, new VariableBinding(new OID(OidsPP4x.SlotFwDelete).append(0), new OctetString(file.getFileName())));
    }

    public void deleteUnusedSlotFw(SnmpParams snmpParams) throws CyberixException {
        setInt(snmpParams, OidsPP4x.SlotFwDeleteUnused, 1);
    }

    public void setDefaultSlotFw(SnmpParams snmpParams, FwFileInfo file, Logger logger) throws CyberixException {
        send(snmpParams, PDU.SET, new VariableBinding(oid(OidsPP4x.SlotFwSetDefault, 0), new OctetString(file.getFileName())));
    }

    public void setDefaultFirmware(SnmpParams snmpParams, MA4000BoardType type, String fileName, Logger logger,
            EmsSessionType session) throws CyberixException {
        send(snmpParams, PDU.SET, new VariableBinding(oid(OidsPP4x.SlotDefaultFw, type.ordinal() + 1), new OctetString(fileName)));
    }

    /** Images of both units: index is unit.image; the role of the unit from the unit table. */
    public List<Ma4000FirmwareInfo> getPP4xFirmwareList(SnmpParams snmpParams) throws CyberixException {
        List<Ma4000FirmwareInfo> result = new ArrayList<>();
        Map<String, Map<Integer, String>> units = walkRows(snmpParams, OidsPP4x.UnitEntry);
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.FirmwareEntry).entrySet()) {
            String[] idx = e.getKey().split("\\.");
            Ma4000FirmwareInfo info = new Ma4000FirmwareInfo();
            for (PP4xUnitIdType unit : PP4xUnitIdType.values()) {
                // Units of the device are numbered from 1.
                if (unit.getNumber() + 1 == parseInt(idx[0])) {
                    info.setUnitId(unit);
                }
            }
            String role = units.getOrDefault(idx[0], Map.of()).get(UNIT_ROLE);
            info.setPp4xRole(role == null || role.isEmpty() ? Pp4xRole.NA
                    : role.equalsIgnoreCase("master") ? Pp4xRole.MASTER : Pp4xRole.SLAVE);
            info.setImageNumb(idx.length > 1 ? parseInt(idx[1]) : parseInt(idx[0]));
            info.setVersion(e.getValue().get(COL_NAME));
            info.setStatus(e.getValue().get(COL_VALUE));
            result.add(info);
        }
        return result;
    }

    public void setActiveFirmwareAfterReboot(SnmpParams snmpParams, int unit, int image) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.ActiveImageAfterReboot, unit), image);
    }

    public void confirmFirmwareAfterReboot(SnmpParams snmpParams, int unit) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.ConfirmImage, unit), 1);
    }

    /** Starts the smooth update: server and file from the container ("omsAddress", "omsFilename"). */
    public void updateFirmwareSmooth(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        PropItem address = container.get("omsAddress");
        PropItem file = container.get("omsFilename");
        if (address == null || file == null) {
            throw new CyberixException("Firmware server or file is not given");
        }
        logger.info("Smooth update of %s from %s/%s", snmpParams.getAddress(), address.getValue(), file.getValue());
        send(snmpParams, PDU.SET, new VariableBinding(OidsPP4x.FwUpdateServer, new OctetString(address.getValue())),
                new VariableBinding(OidsPP4x.FwUpdateFile, new OctetString(file.getValue())),
                new VariableBinding(OidsPP4x.FwUpdateAction, new Integer32(1)));
    }

    public void confirmFirmwareSmooth(SnmpParams snmpParams, Logger logger) throws CyberixException {
        setInt(snmpParams, OidsPP4x.FwConfirm, 1);
    }

    @Override
    public void updateFirmwareSmoothContainer(SnmpParams snmpParams, FwContainerFunction function, Logger logger)
            throws CyberixException {
        logger.info("Smooth update of %s from %s/%s", snmpParams.getAddress(), function.getFwIp(), function.getFwFile());
        send(snmpParams, PDU.SET, new VariableBinding(OidsPP4x.FwUpdateServer, new OctetString(function.getFwIp())),
                new VariableBinding(OidsPP4x.FwUpdateFile, new OctetString(function.getFwFile())),
                new VariableBinding(OidsPP4x.FwUpdateAction, new Integer32(1)));
    }

    /** Confirms the new firmware; with wait, polls the update state until it is done (at most 60 tries). */
    @Override
    public int confirmFirmwareSmoothContainer(SnmpParams snmpParams, Logger logger, boolean wait) throws CyberixException {
        int attempts = 0;
        String state = null;
        while (wait && attempts < 60) {
            attempts++;
            state = getScalar(snmpParams, OidsPP4x.FwUpdateStatus);
            if (state == null || !"1".equals(state)) {
                break;
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new CyberixException("Interrupted");
            }
        }
        if ("1".equals(state)) {
            throw new CyberixException("Firmware update of " + snmpParams.getAddress() + " is not finished");
        }
        confirmFirmwareSmooth(snmpParams, logger);
        return attempts;
    }

    public void setDownloadInterfaceBoardFirmware(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        PropItem address = container.get("omsAddress");
        PropItem file = container.get("omsFilename");
        send(snmpParams, PDU.SET,
                new VariableBinding(OidsPP4x.BoardFwServer, new OctetString(address == null ? "" : address.getValue())),
                new VariableBinding(OidsPP4x.BoardFwFile, new OctetString(file == null ? "" : file.getValue())),
                new VariableBinding(OidsPP4x.BoardFwAction, new Integer32(1)));
    }

    // ---- VLAN

    public Object getVlanList(SnmpParams snmpParams) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.VlanEntry);
    }

    public Map<String, PropItem> getVlanInfo(SnmpParams snmpParams, int vlan) throws CyberixException {
        return rowToProps(walkRows(snmpParams, OidsPP4x.VlanEntry).get(Integer.toString(vlan)));
    }

    public void setVlanConfig(SnmpParams snmpParams, Map<String, PropItem> container, int vlan, Logger logger) throws CyberixException {
        setRow(snmpParams, OidsPP4x.VlanEntry, new OID(new int[]{vlan}), container);
    }

    public void setAddVlan(SnmpParams snmpParams, int vlan, Logger logger) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.VlanRowStatus, vlan), CREATE_AND_GO);
    }

    public void setDeleteVlan(SnmpParams snmpParams, int vlan, Logger logger) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.VlanRowStatus, vlan), DESTROY);
    }

    public Collection<Ma4000TerminalVLANsInfo> getTerminalVLANs(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<Ma4000TerminalVLANsInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.TerminalVlanEntry).entrySet()) {
            Ma4000TerminalVLANsInfo info = new Ma4000TerminalVLANsInfo();
            info.setIndex(parseInt(e.getKey()));
            info.setVlanName(e.getValue().get(COL_NAME));
            result.add(info);
        }
        return result;
    }

    public Map<String, PropItem> getTerminalVLAN(SnmpParams snmpParams, Integer index, Logger logger) throws CyberixException {
        return rowToProps(walkRows(snmpParams, OidsPP4x.TerminalVlanEntry).get(index.toString()));
    }

    /** Creates a terminal VLAN in the first free row; returns its index. */
    public Integer addTerminalVLAN(SnmpParams snmpParams, Logger logger) throws CyberixException {
        int index = 1;
        while (walkRows(snmpParams, OidsPP4x.TerminalVlanEntry).containsKey(Integer.toString(index))) {
            index++;
        }
        setInt(snmpParams, oid(OidsPP4x.TerminalVlanRowStatus, index), CREATE_AND_GO);
        return index;
    }

    public void editTerminalVLAN(SnmpParams snmpParams, Integer index, Collection<PropItem> container, Logger logger)
            throws CyberixException {
        Map<String, PropItem> map = new LinkedHashMap<>();
        for (PropItem item : container) {
            map.put(item.getName(), item);
        }
        setRow(snmpParams, OidsPP4x.TerminalVlanEntry, new OID(new int[]{index}), map);
    }

    public void deleteTerminalVLAN(SnmpParams snmpParams, Integer index, Logger logger) throws CyberixException {
        setInt(snmpParams, oid(OidsPP4x.TerminalVlanRowStatus, index), DESTROY);
    }

    // ---- LACP / trunks

    public Collection<PropItem> getTrunkMembershipConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.TrunkEntry).entrySet()) {
            String name = e.getValue().getOrDefault(COL_NAME, e.getKey());
            result.add(new PropItem(name, "", EmsConst.PropTypes.STR_255, e.getValue().get(COL_VALUE)));
        }
        return result;
    }

    public void setTrunkMembershipConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger)
            throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        Map<String, Map<Integer, String>> rows = walkRows(snmpParams, OidsPP4x.TrunkEntry);
        for (Map.Entry<String, Map<Integer, String>> e : rows.entrySet()) {
            PropItem item = container.get(e.getValue().getOrDefault(COL_NAME, e.getKey()));
            if (item != null && item.isChangedValue()) {
                vbs.add(new VariableBinding(oid(OidsPP4x.TrunkEntry, COL_VALUE).append(e.getKey()), toVariable(item.getValue())));
            }
        }
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, deviceTypes(snmpParams, vbs).toArray(new VariableBinding[0]));
        }
    }

    public Object getLACPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (VariableBinding vb : getBulkList(snmpParams, OidsPP4x.Lacp)) {
            String name = "c" + vb.getOid().get(OidsPP4x.Lacp.size());
            result.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, vb.getVariable().toString()));
        }
        return result;
    }

    public void setLACPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        setRow(snmpParams, OidsPP4x.Lacp, new OID(new int[]{0}), container);
    }

    public Object getLACPState(SnmpParams snmpParams, Integer trunk, Logger logger) throws CyberixException {
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (Map<String, PropItem> row : tableProps(snmpParams, OidsPP4x.LacpStateEntry)) {
            if (trunk == null || row.get("index").getValue().startsWith(trunk + ".")) {
                result.add(row);
            }
        }
        return result;
    }

    // ---- ports, ACL, multicast

    public List<Pp4portsconfigInfo> get_Pp4portsconfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<Pp4portsconfigInfo> result = new ArrayList<>();
        for (Map<Integer, String> row : walkRows(snmpParams, OidsPP4x.PortEntry).values()) {
            Pp4portsconfigInfo info = new Pp4portsconfigInfo();
            info.setPort(row.get(COL_NAME));
            info.setEnabled("1".equals(row.get(COL_VALUE)));
            info.setSpeed(row.get(COL_STATE));
            info.setDuplex(row.get(COL_EXTRA));
            info.setFlowControl("1".equals(row.get(COL_EXTRA2)));
            result.add(info);
        }
        return result;
    }

    /** The parameters of a function: its container, or the row object it carries. */
    private static Map<String, PropItem> functionRow(Function function) {
        if (function instanceof SnmpFunction) {
            return ((SnmpFunction) function).getContainer();
        }
        if (function instanceof ContainerFunction) {
            return ((ContainerFunction) function).getContainer();
        }
        Map<String, PropItem> row = new LinkedHashMap<>();
        Object obj = function.getObject();
        if (obj instanceof Pp4accesslistInfo) {
            Pp4accesslistInfo info = (Pp4accesslistInfo) obj;
            putProp(row, "index", Integer.toString(info.getIndex()));
            putProp(row, "c" + COL_NAME, info.getName());
            putProp(row, "c" + COL_VALUE, info.getType());
        } else if (obj instanceof Pp4portsconfigInfo) {
            Pp4portsconfigInfo info = (Pp4portsconfigInfo) obj;
            putProp(row, "c" + COL_NAME, info.getPort());
            putProp(row, "c" + COL_VALUE, info.isEnabled() ? "1" : "2");
            putProp(row, "c" + COL_STATE, info.getSpeed());
            putProp(row, "c" + COL_EXTRA, info.getDuplex());
            putProp(row, "c" + COL_EXTRA2, info.isFlowControl() ? "1" : "2");
        }
        return row;
    }

    private static void putProp(Map<String, PropItem> row, String name, String value) {
        if (value != null) {
            row.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, value));
        }
    }

    /**
     * Writes the port configuration of the function (port index in "index", else found by the
     * port name); the name column itself is not written.
     */
    public void set_Pp4portsconfig(SnmpParams snmpParams, String action, Function function, Logger logger) throws CyberixException {
        Map<String, PropItem> container = new LinkedHashMap<>(functionRow(function));
        PropItem index = container.remove("index");
        PropItem name = container.remove("c" + COL_NAME);
        String row = index == null ? null : index.getValue();
        if (row == null && name != null) {
            for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.PortEntry).entrySet()) {
                if (name.getValue().equals(e.getValue().get(COL_NAME))) {
                    row = e.getKey();
                }
            }
        }
        if (row == null) {
            throw new CyberixException("Unknown port " + (name == null ? "" : name.getValue()));
        }
        logger.debug("%s: port %s", action, row);
        setRow(snmpParams, OidsPP4x.PortEntry, new OID(row), container);
    }

    public List<Pp4accesslistInfo> get_Pp4accesslist(SnmpParams snmpParams) throws CyberixException {
        List<Pp4accesslistInfo> result = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, String>> e : walkRows(snmpParams, OidsPP4x.AclEntry).entrySet()) {
            Pp4accesslistInfo info = new Pp4accesslistInfo();
            info.setIndex(parseInt(e.getKey()));
            info.setName(e.getValue().get(COL_NAME));
            info.setType(e.getValue().get(COL_VALUE));
            result.add(info);
        }
        return result;
    }

    /** ADD_/EDIT_/DELETE_ACCESS_ENTRY: the row index is in "index" of the function's container. */
    public void set_Pp4accesslist(SnmpParams snmpParams, String action, Function function, Logger logger) throws CyberixException {
        Map<String, PropItem> container = new LinkedHashMap<>(functionRow(function));
        PropItem idx = container.remove("index");
        OID index;
        if (idx != null && idx.getValue() != null && !idx.getValue().startsWith("-")) {
            index = new OID(idx.getValue());
        } else if (action.startsWith("ADD")) {
            int free = 1;
            Map<String, Map<Integer, String>> rows = walkRows(snmpParams, OidsPP4x.AclEntry);
            while (rows.containsKey(Integer.toString(free))) {
                free++;
            }
            index = new OID(new int[]{free});
        } else {
            throw new CyberixException("No access list index given");
        }
        if (action.startsWith("DELETE")) {
            send(snmpParams, PDU.SET, new VariableBinding(new OID(OidsPP4x.AclRowStatus).append(index), new Integer32(DESTROY)));
            return;
        }
        if (action.startsWith("ADD")) {
            send(snmpParams, PDU.SET, new VariableBinding(new OID(OidsPP4x.AclRowStatus).append(index), new Integer32(CREATE_AND_GO)));
        }
        setRow(snmpParams, OidsPP4x.AclEntry, index, container);
    }

    public List<Pp4multicastInfo> get_Pp4multicast(SnmpParams snmpParams) throws CyberixException {
        List<Pp4multicastInfo> result = new ArrayList<>();
        for (Map<Integer, String> row : walkRows(snmpParams, OidsPP4x.McastEntry).values()) {
            Pp4multicastInfo info = new Pp4multicastInfo();
            info.setVid(parseInt(row.get(COL_NAME)));
            info.setGroupAddress(row.get(COL_VALUE));
            info.setPorts(row.get(COL_STATE));
            result.add(info);
        }
        return result;
    }

    // ---- IGMP / MLD

    public Map<String, PropItem> getIGMPSnooping(SnmpParams snmpParams, Logger logger) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (VariableBinding vb : getBulkList(snmpParams, OidsPP4x.IgmpSnooping)) {
            String name = "c" + vb.getOid().get(OidsPP4x.IgmpSnooping.size());
            result.put(name, new PropItem(name, "", EmsConst.PropTypes.STR_255, vb.getVariable().toString()));
        }
        return result;
    }

    public void setIgmpSnooping(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        setRow(snmpParams, OidsPP4x.IgmpSnooping, new OID(new int[]{0}), container);
    }

    public Object getIgmpReportRanges(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.IgmpRangeEntry);
    }

    public Object getIgmpReportRangesGponGlobal(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.IgmpRangeGponEntry);
    }

    public Object getMLDReportRanges(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.MldRangeEntry);
    }

    public Object getMLDReportRangesGponGlobal(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return tableProps(snmpParams, OidsPP4x.MldRangeGponEntry);
    }

    /** Adds (isNew) or edits a report range; the row index is in "index" of the range. */
    private void setRange(SnmpParams snmpParams, OID entry, Map<String, PropItem> range, boolean isNew) throws CyberixException {
        OID index;
        PropItem idx = range.get("index");
        if (idx != null && idx.getValue() != null && !idx.getValue().isEmpty()) {
            index = new OID(idx.getValue());
        } else {
            int i = 1;
            Map<String, Map<Integer, String>> rows = walkRows(snmpParams, entry);
            while (rows.containsKey(Integer.toString(i))) {
                i++;
            }
            index = new OID(new int[]{i});
        }
        if (isNew) {
            send(snmpParams, PDU.SET, new VariableBinding(oid(entry, 20).append(index), new Integer32(CREATE_AND_GO)));
        }
        setRow(snmpParams, entry, index, range);
    }

    private void deleteRange(SnmpParams snmpParams, OID entry, Map<String, PropItem> range) throws CyberixException {
        PropItem idx = range.get("index");
        if (idx == null) {
            throw new CyberixException("Range index is not given");
        }
        send(snmpParams, PDU.SET, new VariableBinding(oid(entry, 20).append(idx.getValue()), new Integer32(DESTROY)));
    }

    public void setIgmpProxyReportRange(SnmpParams p, Map<String, PropItem> range, boolean isNew, Logger l) throws CyberixException {
        setRange(p, OidsPP4x.IgmpRangeEntry, range, isNew);
    }

    public void setIgmpProxyReportRangeGPONGlobal(SnmpParams p, Map<String, PropItem> range, boolean isNew, Logger l) throws CyberixException {
        setRange(p, OidsPP4x.IgmpRangeGponEntry, range, isNew);
    }

    public void setMLDProxyReportRange(SnmpParams p, Map<String, PropItem> range, boolean isNew, Logger l) throws CyberixException {
        setRange(p, OidsPP4x.MldRangeEntry, range, isNew);
    }

    public void setMLDProxyReportRangeGPONGlobal(SnmpParams p, Map<String, PropItem> range, boolean isNew, Logger l) throws CyberixException {
        setRange(p, OidsPP4x.MldRangeGponEntry, range, isNew);
    }

    public void deleteIgmpProxyReportRange(SnmpParams p, Map<String, PropItem> range, Logger l) throws CyberixException {
        deleteRange(p, OidsPP4x.IgmpRangeEntry, range);
    }

    public void deleteIgmpProxyReportRangeGPONGlobal(SnmpParams p, Map<String, PropItem> range, Logger l) throws CyberixException {
        deleteRange(p, OidsPP4x.IgmpRangeGponEntry, range);
    }

    public void deleteMLDProxyReportRange(SnmpParams p, Map<String, PropItem> range, Logger l) throws CyberixException {
        deleteRange(p, OidsPP4x.MldRangeEntry, range);
    }

    public void deleteMLDProxyReportRangeGPONGlobal(SnmpParams p, Map<String, PropItem> range, Logger l) throws CyberixException {
        deleteRange(p, OidsPP4x.MldRangeGponEntry, range);
    }

    // ---- users (rows keyed by the login)

    private static final int USER_PASSWORD = 2;
    private static final int USER_PRIORITY = 3;

    @Override
    public void setAddUser(SnmpParams snmpParams, String login, String password, Object unused, Logger l) throws CyberixException {
        send(snmpParams, PDU.SET,
                new VariableBinding(nameIndex(OidsPP4x.UserRowStatus, login), new Integer32(CREATE_AND_GO)),
                new VariableBinding(nameIndex(oid(OidsPP4x.UserEntry, USER_PASSWORD), login), new OctetString(password)));
    }

    @Override
    public void setChangeUserPassword(SnmpParams snmpParams, int userIndex, String oldPwd, String newPwd, Logger l, String login)
            throws CyberixException {
        send(snmpParams, PDU.SET, new VariableBinding(nameIndex(oid(OidsPP4x.UserEntry, USER_PASSWORD), login), new OctetString(newPwd)));
    }

    @Override
    public void setDeleteUser(SnmpParams snmpParams, int userIndex, String userName, Logger l) throws CyberixException {
        setIntOid(snmpParams, nameIndex(OidsPP4x.UserRowStatus, userName), DESTROY);
    }

    private void setIntOid(SnmpParams snmpParams, OID o, int value) throws CyberixException {
        setInt(snmpParams, o, value);
    }

    @Override
    public void setUserPermissions(SnmpParams snmpParams, int userIndex, String login, Map<String, PropItem> params, Logger l)
            throws CyberixException {
        setNewUserPermissions(snmpParams, login, params, l);
    }

    public Map<String, PropItem> getUserPermissions(SnmpParams snmpParams, String login, Logger logger) throws CyberixException {
        return getNewUserPermissions(snmpParams, login, logger);
    }

    public Map<String, PropItem> getNewUserPermissions(SnmpParams snmpParams, String login, Logger logger) throws CyberixException {
        OID index = nameIndex(new OID(), login);
        return rowToProps(walkRows(snmpParams, OidsPP4x.UserEntry).get(index.toDottedString()));
    }

    public void setNewUserPermissions(SnmpParams snmpParams, String login, Map<String, PropItem> params, Logger logger)
            throws CyberixException {
        Map<String, PropItem> row = new LinkedHashMap<>(params);
        row.remove("c" + USER_PASSWORD);
        PropItem priority = params.get("RolePriority");
        if (priority != null) {
            row.put("c" + USER_PRIORITY, new PropItem("c" + USER_PRIORITY, "", EmsConst.PropTypes.STR_255, priority.getValue()));
        }
        setRow(snmpParams, OidsPP4x.UserEntry, nameIndex(new OID(), login), row);
    }

    public void setNewUserPermissions(SnmpParams snmpParams, String login, int priority, Logger logger) throws CyberixException {
        setInt(snmpParams, nameIndex(oid(OidsPP4x.UserEntry, USER_PRIORITY), login), priority);
    }
}
