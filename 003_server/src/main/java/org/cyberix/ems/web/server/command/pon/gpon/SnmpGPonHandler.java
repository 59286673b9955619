package org.cyberix.ems.web.server.command.pon.gpon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.command.ScheduleOntFunction;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.data.IntegerRangesGroup;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.OltmulticaststatsInfo;
import org.cyberix.ems.web.common.module.pon.gpon.OntAbstractStatisticsFunction;
import org.cyberix.ems.web.common.module.pon.gpon.TerminalVlanObj;
import org.cyberix.ems.web.common.module.pon.gpon.enums.GPonONTAutoUpdateMode;
import org.cyberix.ems.web.common.module.pon.gpon.function.PlcAccessControlFilterFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.LtpAclFiltersInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.file.FwNtpRgInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.TftpData;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateEntryMode;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.PlcaccesscontrolInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.time.clockSync.SchTimeData;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.common.time.clockSync.SyncTime;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the GPON OLTs (LTP, MA4000 PLC and their kin): ONT operations (OMCI,
 * ACS, counters), VLANs, terminal VLANs, IGMP/MLD report ranges, access lists, ONT firmware files,
 * update schedules and auto update rules. Tables are indexed by the device slot (the 0-based GUI
 * slot plus one), the PON channel and the ONT id, or by the ONT serial number. The model
 * handlers extend it and override what their devices do otherwise.
 */
public class SnmpGPonHandler extends SnmpHandler implements PonSyncEngine {

    /**
     * OIDs of the GPON OLT MIB (enterprise 1.3.6.1.4.1.35265, LTP branch 1.22). These values are
     * not taken from device documentation: they are plausible values chosen under the enterprise
     * tree.
     */
    public static final class GponOids {
        public static final String ROOT = "1.3.6.1.4.1.35265.1.22";
        /** Configuration: commit of a slot (index slot) and of the whole device (.0). */
        public static final String cfgCommitSlot = ROOT + ".1.30.1";
        public static final String cfgCommitAll = ROOT + ".1.30.2.0";
        /** ONT actions, indexed by the ONT serial. */
        public static final String ontReboot = ROOT + ".3.5.1.1";
        public static final String ontReconfigure = ROOT + ".3.5.1.2";
        public static final String ontOmciAdminState = ROOT + ".3.5.1.3";
        public static final String ontOmciReboot = ROOT + ".3.5.1.4";
        public static final String ontOmciResetDefault = ROOT + ".3.5.1.5";
        /** ONT counters resets, indexed by slot, channel, ONT id. */
        public static final String ontResetGemCounters = ROOT + ".3.5.2.1";
        public static final String ontResetOltSideCounters = ROOT + ".3.5.2.2";
        /** ONT id renumbering (slot, channel, old id) := new id. */
        public static final String ontRenumber = ROOT + ".3.5.2.3";
        /** ONT counters table, indexed by the ONT serial and the counter number. */
        public static final String ontCounterName = ROOT + ".3.6.1.1.2";
        public static final String ontCounterValue = ROOT + ".3.6.1.1.3";
        /** PON channel counters (slot, channel, counter). */
        public static final String channelCounterName = ROOT + ".3.7.1.1.2";
        public static final String channelCounterValue = ROOT + ".3.7.1.1.3";
        public static final String channelUtilName = ROOT + ".3.7.2.1.2";
        public static final String channelUtilValue = ROOT + ".3.7.2.1.3";
        public static final String channelCounterReset = ROOT + ".3.7.3.1.1";
        /** ONT multicast statistics (slot, channel, ONT id, row). */
        public static final String mcStatsEntry = ROOT + ".3.8.1.1";
        /** Embedded ACS: ONT properties (serial, property index). */
        public static final String acsOntRowStatus = ROOT + ".4.1.1.1.1";
        public static final String acsOntReconfigure = ROOT + ".4.1.1.1.2";
        public static final String acsPropEntry = ROOT + ".4.1.2.1";
        /** VLANs (slot, vid). */
        public static final String vlanName = ROOT + ".5.1.1.1.2";
        public static final String vlanRowStatus = ROOT + ".5.1.1.1.10";
        /** Terminal VLANs (slot, vid). */
        public static final String termVlanName = ROOT + ".5.2.1.1.2";
        public static final String termVlanRowStatus = ROOT + ".5.2.1.1.10";
        /** IGMP / MLD proxy report ranges (slot, range index). */
        public static final String igmpRangeEntry = ROOT + ".5.3.1.1";
        public static final String mldRangeEntry = ROOT + ".5.3.2.1";
        /** Access lists (slot, list), their rules (slot, list, rule), the ports (slot, port). */
        public static final String aclName = ROOT + ".5.4.1.1.2";
        public static final String aclRowStatus = ROOT + ".5.4.1.1.10";
        public static final String aclRuleEntry = ROOT + ".5.4.2.1";
        public static final String aclPortList = ROOT + ".5.4.3.1.2";
        /** Switch port names (port). */
        public static final String switchPortName = ROOT + ".5.5.1.1.2";
        /** ONT firmware files on the OLT (file index). */
        public static final String fwFileEntry = ROOT + ".6.1.1.1";
        public static final String fwUploadServer = ROOT + ".6.1.2.1.0";
        public static final String fwUploadFileName = ROOT + ".6.1.2.2.0";
        public static final String fwUploadTransport = ROOT + ".6.1.2.3.0";
        public static final String fwUploadAction = ROOT + ".6.1.2.4.0";
        public static final String fwDeleteFileName = ROOT + ".6.1.3.1.0";
        public static final String fwDeleteAction = ROOT + ".6.1.3.2.0";
        /** Firmware update rules of the schedule (rule), the 2.6 table adds the version. */
        public static final String schRuleEntry = ROOT + ".6.2.1.1";
        public static final String schRuleEntry26 = ROOT + ".6.2.2.1";
        /** Device time (unix time, time zone) and the SNTP settings. */
        public static final String timeUnix = ROOT + ".6.3.1.0";
        public static final String timeZone = ROOT + ".6.3.2.0";
        public static final String sntpSettings = ROOT + ".6.3.3";
        public static final String schNtpSettings = ROOT + ".6.3.4";
        /** ONT firmware auto update rules (rule) and switch. */
        public static final String autoUpdateEntry = ROOT + ".6.4.1.1";
        public static final String autoUpdateEnabled = ROOT + ".6.4.2.0";
        /** ONT firmware update over OMCI. */
        public static final String omciFwSupported = ROOT + ".6.5.1.0";
        public static final String omciFwSerial = ROOT + ".6.5.2.0";
        public static final String omciFwFileName = ROOT + ".6.5.3.0";
        public static final String omciFwLocation = ROOT + ".6.5.4.0";
        public static final String omciFwAction = ROOT + ".6.5.5.0";
        public static final String omciFwStop = ROOT + ".6.5.6.1";
        /** Update scheduler tasks (task). */
        public static final String updSchedEntry = ROOT + ".6.6.1.1";
        /** Selective tunnel UVIDs of an ONT (serial, service). */
        public static final String selectiveUvids = ROOT + ".7.1.1.1.2";

        private GponOids() {
        }
    }

    /** RowStatus values. */
    protected static final int ROW_ACTIVE = 1;
    protected static final int ROW_CREATE_AND_GO = 4;
    protected static final int ROW_DESTROY = 6;

    // ---- helpers

    /** @return the device slot index of a 0-based GUI slot */
    protected int toDeviceSlot(int slot) {
        return slot + 1;
    }

    /** @return the device number of a GUI PON channel number (the same here; the LTP models number them otherwise) */
    protected int getPonChannelIdFromGui(int index) {
        return index;
    }

    /** @return the ONT id renumbering column (index: device slot, device channel, old ONT id) */
    protected String getOntRenumberEntry() {
        return GponOids.ontRenumber;
    }

    /** @return the ONT reconfigure column (index: ONT serial) */
    protected String getOntReconfigureEntry() {
        return GponOids.ontReconfigure;
    }

    protected static OID oid(String base, int... index) {
        OID oid = new OID(base);
        for (int i : index) {
            oid.append(i);
        }
        return oid;
    }

    /** @return the OID made of the index numbers only */
    protected static OID index(int... index) {
        return new OID(index);
    }

    protected static OID serialOid(String base, String serial) throws CyberixException {
        return new SnmpOntSerial(serial).appendOid(new OID(base));
    }

    /**
     * The bindings of a SET in the types the device holds: a value that the model handler's
     * toVariable made a number goes as text where the device answers text for its OID (a name,
     * password or string parameter of digits only).
     */
    protected List<VariableBinding> deviceTypes(SnmpParams snmpParams, List<VariableBinding> vbs) {
        PDU get = new PDU();
        get.setType(PDU.GET);
        vbs.forEach(vb -> get.add(new VariableBinding(vb.getOid())));
        PDU current = getEngine().sendSnmpRequest(snmpParams, get).getPdu();
        for (int i = 0; current != null && current.getErrorStatus() == 0 && i < current.size() && i < vbs.size(); i++) {
            if (current.get(i).getVariable() instanceof OctetString && vbs.get(i).getVariable() instanceof Integer32) {
                vbs.set(i, new VariableBinding(vbs.get(i).getOid(), new OctetString(vbs.get(i).getVariable().toString())));
            }
        }
        return vbs;
    }

    /** Sends one SET with the bindings and checks the answer. */
    protected void snmpSet(SnmpParams snmpParams, VariableBinding... vbs) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (VariableBinding vb : vbs) {
            pdu.add(vb);
        }
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Sends one GET and returns the variables (null for a missing one). */
    protected Variable[] snmpGet(SnmpParams snmpParams, OID... oids) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID o : oids) {
            pdu.add(new VariableBinding(o));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        Variable[] result = new Variable[oids.length];
        for (int i = 0; i < oids.length && i < sret.getPdu().size(); i++) {
            VariableBinding vb = sret.getPdu().get(i);
            result[i] = vb.isException() ? null : vb.getVariable();
        }
        return result;
    }

    /**
     * Reads the rows of a table below the entry OID: row index (after the column) -&gt;
     * column -&gt; value.
     */
    protected Map<OID, Map<Integer, Variable>> readRows(SnmpParams snmpParams, OID entry) throws CyberixException {
        Map<OID, Map<Integer, Variable>> rows = new LinkedHashMap<>();
        int size = entry.size();
        for (VariableBinding vb : getBulkList(snmpParams, entry)) {
            OID o = vb.getOid();
            if (o.size() <= size + 1) {
                continue;
            }
            int column = o.get(size);
            OID index = new OID(o.getValue(), size + 1, o.size() - size - 1);
            rows.computeIfAbsent(index, k -> new LinkedHashMap<>()).put(column, vb.getVariable());
        }
        return rows;
    }

    protected static String str(Map<Integer, Variable> row, int column) {
        Variable v = row.get(column);
        return v == null ? null : v.toString();
    }

    protected static int num(Map<Integer, Variable> row, int column) {
        Variable v = row.get(column);
        return v == null ? 0 : v.toInt();
    }

    /** @return the serial of the ONT in the container ("SerialNumber" or "ONTSerial"), or null */
    protected static String containerSerial(Map<String, PropItem> container) {
        PropItem item = container.get("SerialNumber");
        if (item == null || item.getValue() == null || item.getValue().isEmpty()) {
            item = container.get("ONTSerial");
        }
        return item == null || item.getValue() == null || item.getValue().isEmpty() ? null : item.getValue();
    }

    /** OID of an ONT action for the ONT of the container (by serial). */
    protected OID ontActionOid(String base, Map<String, PropItem> container) throws CyberixException {
        String serial = containerSerial(container);
        if (serial == null) {
            throw new CyberixException("ONT serial number wasn't specified.");
        }
        return serialOid(base, serial);
    }

    /** Writes the changed items of the container that carry an OID, each OID followed by the index. */
    protected void setIndexedItems(SnmpParams snmpParams, Collection<PropItem> items, OID index) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : items) {
            if (item.getOid() != null && !item.getOid().isEmpty() && item.isChangedValue()) {
                vbs.add(new VariableBinding(new OID(item.getOid()).append(index), ServerSnmpTools.getValueByType(item)));
            }
        }
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    /** Reads the items that carry an OID, each OID followed by the index. */
    protected void getIndexedItems(SnmpParams snmpParams, Collection<PropItem> items, OID index) throws CyberixException {
        for (PropItem item : items) {
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            Variable v = snmpGet(snmpParams, new OID(item.getOid()).append(index))[0];
            if (v == null) {
                item.setNotFound(true);
            } else {
                ServerSnmpTools.setValue(item, v);
            }
        }
    }

    // ---- configuration commit

    /** Applies the pending configuration of a slot. */
    public void autoCommitConfig(SnmpParams snmpParams, int slot, Logger logger, EmsSessionType session)
            throws CyberixException {
        logger.debug("Commit of slot %d on %s", slot, snmpParams.getAddress());
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.cfgCommitSlot, toDeviceSlot(slot)), new Integer32(1)));
    }

    /** Applies all pending configuration of the device. */
    @Override
    public void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.cfgCommitAll), new Integer32(1)));
    }

    // ---- ONT actions

    public void activateOntByOmci(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        logger.debug("Activate ONT %s", containerSerial(container));
        snmpSet(snmpParams, new VariableBinding(ontActionOid(GponOids.ontOmciAdminState, container), new Integer32(1)));
    }

    public void deactivateOntByOmci(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        logger.debug("Deactivate ONT %s", containerSerial(container));
        snmpSet(snmpParams, new VariableBinding(ontActionOid(GponOids.ontOmciAdminState, container), new Integer32(2)));
    }

    public void rebootOnt(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        logger.debug("Reboot ONT %s", containerSerial(container));
        snmpSet(snmpParams, new VariableBinding(ontActionOid(GponOids.ontReboot, container), new Integer32(1)));
    }

    public void reconfigureOnt(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(ontActionOid(getOntReconfigureEntry(), container), new Integer32(1)));
    }

    public void resetOntToDefaultByOmci(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger,
            EmsSessionType session) throws CyberixException {
        logger.debug("Reset to default ONT %s", containerSerial(container));
        snmpSet(snmpParams, new VariableBinding(ontActionOid(GponOids.ontOmciResetDefault, container), new Integer32(1)));
    }

    public void ontRebootByOmci(SnmpParams snmpParams, OntFunction function, Logger logger, EmsSessionType session)
            throws CyberixException {
        logger.debug("OMCI reboot ONT %s", function.getSerialNumber());
        snmpSet(snmpParams, new VariableBinding(serialOid(GponOids.ontOmciReboot, function.getSerialNumber()), new Integer32(1)));
    }

    public void ontResetGemCounters(SnmpParams snmpParams, String serial, int slot, int channel, int ontId, Logger logger)
            throws CyberixException {
        logger.debug("Reset GEM counters of ONT %s (%d/%d/%d)", serial, slot, channel, ontId);
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.ontResetGemCounters, toDeviceSlot(slot), channel, ontId), new Integer32(1)));
    }

    public void ontResetOltSideCounters(SnmpParams snmpParams, int slot, int channel, int ontId, Logger logger)
            throws CyberixException {
        logger.debug("Reset OLT side counters of ONT %d/%d/%d", slot, channel, ontId);
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.ontResetOltSideCounters, toDeviceSlot(slot), channel, ontId), new Integer32(1)));
    }

    /**
     * Gives the configured ONTs of each PON channel consecutive ids from 0, keeping their order.
     *
     * @return true when some ONT could not be renumbered (told in opResultText)
     */
    public boolean performOntIDRenumbering(GPonObj ponObj, StringBuilder opResultText, Logger logger) throws CyberixException {
        SnmpParams snmpParams = ponObj.getSnmpParams();
        Map<String, List<OntCommonObj>> byChannel = new java.util.TreeMap<>();
        for (OntCommonObj ont : ponObj.getGlobalNteConfigList()) {
            byChannel.computeIfAbsent(ont.getSlotNumber() + "/" + ont.getCfgTreeId(), k -> new ArrayList<>()).add(ont);
        }
        boolean errors = false;
        int changed = 0;
        for (List<OntCommonObj> onts : byChannel.values()) {
            onts.sort(java.util.Comparator.comparingInt(OntCommonObj::getCfgId));
            int next = 0;
            for (OntCommonObj ont : onts) {
                int newId = next++;
                if (ont.getCfgId() == newId) {
                    continue;
                }
                try {
                    snmpSet(snmpParams, new VariableBinding(oid(getOntRenumberEntry(), toDeviceSlot(ont.getSlotNumber()),
                            getPonChannelIdFromGui(ont.getCfgTreeId()), ont.getCfgId()), new Integer32(newId)));
                    changed++;
                } catch (CyberixException e) {
                    errors = true;
                    opResultText.append(ont.getPonMac()).append(": ").append(e.getMessage()).append('\n');
                    logger.warn("ONT %s renumbering error: %s", ont.getPonMac(), e.getMessage());
                }
            }
        }
        opResultText.append("Renumbered ONTs: ").append(changed);
        return errors;
    }

    // ---- statistics

    /** @return the counters of the ONT of the function */
    public Object getAbstractStatistics(SnmpParams snmpParams, OntAbstractStatisticsFunction function, Logger logger)
            throws CyberixException {
        OID names = serialOid(GponOids.ontCounterName, function.getOntSerial());
        OID values = serialOid(GponOids.ontCounterValue, function.getOntSerial());
        return readCounters(snmpParams, names, values);
    }

    private List<PropItem> readCounters(SnmpParams snmpParams, OID names, OID values) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, names)) {
            Variable v = snmpGet(snmpParams, new OID(values).append(vb.getOid().last()))[0];
            result.add(new PropItem(vb.getVariable().toString(), v == null ? null : v.toString()));
        }
        return result;
    }

    private String countersText(SnmpParams snmpParams, OID names, OID values) throws CyberixException {
        StringBuilder sb = new StringBuilder();
        for (PropItem item : readCounters(snmpParams, names, values)) {
            sb.append(item.getName()).append(" = ").append(item.getValue()).append('\n');
        }
        return sb.toString();
    }

    public String getGponChannelStatistics(SnmpParams snmpParams, int slot, int channel, Logger logger) throws CyberixException {
        return countersText(snmpParams, oid(GponOids.channelCounterName, toDeviceSlot(slot), channel),
                oid(GponOids.channelCounterValue, toDeviceSlot(slot), channel));
    }

    public String getGponChannelUtilization(SnmpParams snmpParams, int slot, int channel, Logger logger) throws CyberixException {
        return countersText(snmpParams, oid(GponOids.channelUtilName, toDeviceSlot(slot), channel),
                oid(GponOids.channelUtilValue, toDeviceSlot(slot), channel));
    }

    public void resetGponChannelStatistics(SnmpParams snmpParams, int slot, int channel, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.channelCounterReset, toDeviceSlot(slot), channel), new Integer32(1)));
    }

    /** @return the multicast statistics of the ONTs of a channel */
    public List<OltmulticaststatsInfo> get_ONTMulticastStatsTable(SnmpParams snmpParams, int slot, int channel, Logger logger)
            throws CyberixException {
        List<OltmulticaststatsInfo> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, oid(GponOids.mcStatsEntry, toDeviceSlot(slot), channel)).entrySet()) {
            Map<Integer, Variable> r = row.getValue();
            OltmulticaststatsInfo info = new OltmulticaststatsInfo();
            info.setChannel(channel);
            info.setOntId(row.getKey().get(0));
            info.setSerial(str(r, 2));
            info.setGroupAddress(str(r, 3));
            info.setVid(num(r, 4));
            Variable packets = r.get(5);
            info.setPackets(packets == null ? 0 : packets.toLong());
            result.add(info);
        }
        return result;
    }

    /** @return the multicast statistics of one ONT of a channel */
    public List<OltmulticaststatsInfo> get_OntMulticastStatsBackwards(SnmpParams snmpParams, int slot, int channel,
            String serial, Logger logger) throws CyberixException {
        List<OltmulticaststatsInfo> result = new ArrayList<>();
        for (OltmulticaststatsInfo info : get_ONTMulticastStatsTable(snmpParams, slot, channel, logger)) {
            if (serial != null && serial.equalsIgnoreCase(info.getSerial())) {
                result.add(info);
            }
        }
        return result;
    }

    // ---- embedded ACS

    /** @return true when the embedded ACS of the OLT knows the ONT */
    public boolean checkIfONTExistsInACS(SnmpParams snmpParams, String serial, Logger logger) throws CyberixException {
        return snmpGet(snmpParams, serialOid(GponOids.acsOntRowStatus, serial))[0] != null;
    }

    /** @return the ACS properties of the ONT (name, value) */
    public List<PropItem> getOntACSProperties(SnmpParams snmpParams, String serial, boolean useEnLang, Logger logger,
            EmsSessionType session) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (Map<Integer, Variable> row : readRows(snmpParams, serialOid(GponOids.acsPropEntry, serial)).values()) {
            result.add(new PropItem(str(row, 2), str(row, 3)));
        }
        return result;
    }

    private int findAcsProperty(SnmpParams snmpParams, String serial, String name) throws CyberixException {
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, serialOid(GponOids.acsPropEntry, serial)).entrySet()) {
            if (name.equals(str(row.getValue(), 2))) {
                return row.getKey().last();
            }
        }
        return -1;
    }

    /** Writes the ACS properties (PropItem or name=value strings) of the ONT. */
    public void setOntACSProperties(SnmpParams snmpParams, String serial, List<?> properties, boolean create, Logger logger,
            EmsSessionType session) throws CyberixException {
        OID entry = serialOid(GponOids.acsPropEntry, serial);
        for (Object p : properties) {
            String name;
            String value;
            if (p instanceof PropItem) {
                name = ((PropItem) p).getName();
                value = ((PropItem) p).getValue();
            } else {
                String s = String.valueOf(p);
                int eq = s.indexOf('=');
                name = eq < 0 ? s : s.substring(0, eq).trim();
                value = eq < 0 ? "" : s.substring(eq + 1).trim();
            }
            int index = findAcsProperty(snmpParams, serial, name);
            if (index < 0) {
                index = 1;
                for (OID row : readRows(snmpParams, entry).keySet()) {
                    index = Math.max(index, row.last() + 1);
                }
                snmpSet(snmpParams, new VariableBinding(new OID(entry).append(10).append(index), new Integer32(ROW_CREATE_AND_GO)),
                        new VariableBinding(new OID(entry).append(2).append(index), new OctetString(name)),
                        new VariableBinding(new OID(entry).append(3).append(index), new OctetString(value == null ? "" : value)));
            } else {
                snmpSet(snmpParams, new VariableBinding(new OID(entry).append(3).append(index), new OctetString(value == null ? "" : value)));
            }
        }
    }

    /** Deletes one ACS property of the ONT. */
    public void deleteOntACSProperty(SnmpParams snmpParams, String serial, String name, boolean commit, Logger logger,
            EmsSessionType session) throws CyberixException {
        int index = findAcsProperty(snmpParams, serial, name);
        if (index < 0) {
            throw new CyberixException("ACS property " + name + " not found");
        }
        snmpSet(snmpParams, new VariableBinding(serialOid(GponOids.acsPropEntry, serial).append(10).append(index), new Integer32(ROW_DESTROY)));
    }

    /** @return the ACS properties of the ONT whose names the list holds (PropItem or String) */
    public Collection<PropItem> getACScontent(SnmpParams snmpParams, String serial, List<?> names, Logger logger,
            boolean useEnLang, EmsSessionType session) throws CyberixException {
        java.util.Set<String> wanted = new java.util.HashSet<>();
        for (Object n : names) {
            wanted.add(n instanceof PropItem ? ((PropItem) n).getName() : String.valueOf(n));
        }
        List<PropItem> result = new ArrayList<>();
        for (PropItem item : getOntACSProperties(snmpParams, serial, useEnLang, logger, session)) {
            if (wanted.isEmpty() || wanted.contains(item.getName())) {
                result.add(item);
            }
        }
        return result;
    }

    /** Makes the embedded ACS configure the ONT again. */
    public void reconfigureOntAcs(SnmpParams snmpParams, String serial, Logger logger, boolean force, EmsSessionType session)
            throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(serialOid(GponOids.acsOntReconfigure, serial), new Integer32(force ? 2 : 1)));
    }

    /** Reads the ACS part of an ONT configuration: the ACS items (acsparam) with an OID, indexed by the serial. */
    public void getOntConfigAcs(SnmpObj snmpObj, ISnmpOntSerial serial, Map<String, PropItem> container, Logger logger,
            EmsSessionType session) throws CyberixException {
        List<PropItem> acsItems = container.values().stream().filter(PropItem::isAcsParam).toList();
        getIndexedItems(snmpObj.getSnmpParams(), acsItems, serial.appendOid(new OID()));
    }

    /** Writes the selective tunnel user VLANs of the services of an ONT (service -&gt; VLAN ranges). */
    public void setSelectiveTunnelUVIDs(SnmpParams snmpParams, Map<Integer, IntegerRangesGroup> vids, String serial,
            int slot, int maxCount, Logger logger, EmsSessionType session) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (Map.Entry<Integer, IntegerRangesGroup> e : vids.entrySet()) {
            if (maxCount > 0 && e.getValue().size() > maxCount) {
                throw new CyberixException("Too many selective tunnel UVIDs for service " + e.getKey() + ": "
                        + e.getValue().size() + " > " + maxCount);
            }
            StringBuilder sb = new StringBuilder();
            for (Integer v : e.getValue().getValues()) {
                sb.append(sb.length() == 0 ? "" : ",").append(v);
            }
            vbs.add(new VariableBinding(serialOid(GponOids.selectiveUvids, serial).append(e.getKey()), new OctetString(sb.toString())));
        }
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    // ---- VLANs

    /** @return the VLANs of a slot (name = VLAN id, value = VLAN name) */
    public List<PropItem> getVLANList(SnmpParams snmpParams, int slot) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, oid(GponOids.vlanName, toDeviceSlot(slot)))) {
            PropItem item = new PropItem(String.valueOf(vb.getOid().last()), vb.getVariable().toString());
            item.setId(vb.getOid().last());
            result.add(item);
        }
        return result;
    }

    /** @return the expected properties of a VLAN, read from the device */
    public Collection<PropItem> getVlanInfo(SnmpParams snmpParams, Collection<PropItem> expected, int vlan, int slot)
            throws CyberixException {
        getIndexedItems(snmpParams, expected, index(toDeviceSlot(slot), vlan));
        return expected;
    }

    public void setVlanConfig(SnmpParams snmpParams, Map<String, PropItem> container, int vlan, int slot, Logger logger)
            throws CyberixException {
        setIndexedItems(snmpParams, container.values(), index(toDeviceSlot(slot), vlan));
    }

    public void setAddVlan(SnmpParams snmpParams, int vlan, int slot, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.vlanRowStatus, toDeviceSlot(slot), vlan), new Integer32(ROW_CREATE_AND_GO)));
    }

    public void setDeleteVlan(SnmpParams snmpParams, int vlan, int slot, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.vlanRowStatus, toDeviceSlot(slot), vlan), new Integer32(ROW_DESTROY)));
    }

    // ---- terminal VLANs

    public List<TerminalVlanObj> getTerminalVlansList(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        List<TerminalVlanObj> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, oid(GponOids.termVlanName, slot))) {
            TerminalVlanObj obj = new TerminalVlanObj();
            obj.setNumber(vb.getOid().last());
            obj.setName(vb.getVariable().toString());
            result.add(obj);
        }
        return result;
    }

    public Map<String, PropItem> getTerminalVlan(SnmpParams snmpParams, int slot, int vlan, Logger logger) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        Variable[] v = snmpGet(snmpParams, oid(GponOids.termVlanName, slot, vlan));
        result.put("VlanNumber", new PropItem("VlanNumber", String.valueOf(vlan)));
        result.put("Name", new PropItem("Name", v[0] == null ? null : v[0].toString()));
        return result;
    }

    public void setTerminalVlan(SnmpParams snmpParams, int slot, int vlan, Map<String, PropItem> container, Logger logger)
            throws CyberixException {
        PropItem name = container.get("Name");
        if (name != null && name.getValue() != null) {
            snmpSet(snmpParams, new VariableBinding(oid(GponOids.termVlanName, slot, vlan), new OctetString(name.getValue())));
        }
        setIndexedItems(snmpParams, container.values(), index(slot, vlan));
    }

    public void addTerminalVlan(SnmpParams snmpParams, int slot, int vlan, String name, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.termVlanRowStatus, slot, vlan), new Integer32(ROW_CREATE_AND_GO)),
                new VariableBinding(oid(GponOids.termVlanName, slot, vlan), new OctetString(name == null ? "" : name)));
    }

    public void deleteTerminalVlan(SnmpParams snmpParams, int slot, int vlan, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.termVlanRowStatus, slot, vlan), new Integer32(ROW_DESTROY)));
    }

    // ---- IGMP / MLD proxy report ranges

    private List<Map<String, PropItem>> getRanges(SnmpParams snmpParams, String entry, int slot) throws CyberixException {
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, oid(entry)).entrySet()) {
            if (row.getKey().size() < 2 || row.getKey().get(0) != toDeviceSlot(slot)) {
                continue;
            }
            Map<String, PropItem> range = new LinkedHashMap<>();
            range.put("Index", new PropItem("Index", String.valueOf(row.getKey().last())));
            range.put("StartAddress", new PropItem("StartAddress", str(row.getValue(), 2)));
            range.put("EndAddress", new PropItem("EndAddress", str(row.getValue(), 3)));
            range.put("Vlan", new PropItem("Vlan", str(row.getValue(), 4)));
            result.add(range);
        }
        return result;
    }

    private void setRange(SnmpParams snmpParams, String entry, Map<String, PropItem> range, int slot, boolean add)
            throws CyberixException {
        int index;
        PropItem idx = range.get("Index");
        if (idx != null && idx.getValue() != null && !idx.getValue().isEmpty()) {
            index = Integer.parseInt(idx.getValue());
        } else {
            index = 1;
            for (Map<String, PropItem> r : getRanges(snmpParams, entry, slot)) {
                index = Math.max(index, Integer.parseInt(r.get("Index").getValue()) + 1);
            }
        }
        List<VariableBinding> vbs = new ArrayList<>();
        if (add) {
            vbs.add(new VariableBinding(oid(entry, 10, toDeviceSlot(slot), index), new Integer32(ROW_CREATE_AND_GO)));
        }
        String[] names = {"StartAddress", "EndAddress", "Vlan"};
        for (int i = 0; i < names.length; i++) {
            PropItem item = range.get(names[i]);
            if (item != null && item.getValue() != null) {
                Variable value = i == 2 ? new Integer32(Integer.parseInt(item.getValue())) : new OctetString(item.getValue());
                vbs.add(new VariableBinding(oid(entry, i + 2, toDeviceSlot(slot), index), value));
            }
        }
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    private void deleteRange(SnmpParams snmpParams, String entry, Map<String, PropItem> range, int slot) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(entry, 10, toDeviceSlot(slot), getPropItemValueAsInt(range, "Index")),
                new Integer32(ROW_DESTROY)));
    }

    public List<Map<String, PropItem>> getIgmpReportRanges(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        return getRanges(snmpParams, GponOids.igmpRangeEntry, slot);
    }

    public void setIgmpProxyReportRange(SnmpParams snmpParams, Map<String, PropItem> range, int slot, boolean add, Logger logger)
            throws CyberixException {
        setRange(snmpParams, GponOids.igmpRangeEntry, range, slot, add);
    }

    public void deleteIgmpProxyReportRange(SnmpParams snmpParams, Map<String, PropItem> range, int slot, Logger logger)
            throws CyberixException {
        deleteRange(snmpParams, GponOids.igmpRangeEntry, range, slot);
    }

    public List<Map<String, PropItem>> getMLDReportRanges(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        return getRanges(snmpParams, GponOids.mldRangeEntry, slot);
    }

    public void setMLDProxyReportRange(SnmpParams snmpParams, Map<String, PropItem> range, int slot, boolean add, Logger logger)
            throws CyberixException {
        setRange(snmpParams, GponOids.mldRangeEntry, range, slot, add);
    }

    public void deleteMLDProxyReportRange(SnmpParams snmpParams, Map<String, PropItem> range, int slot, Logger logger)
            throws CyberixException {
        deleteRange(snmpParams, GponOids.mldRangeEntry, range, slot);
    }

    // ---- access lists

    /** @return the switch ports (id = port number, name = port name) */
    public Collection<PropItem> getSwitchPortsList(SnmpParams snmpParams) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, new OID(GponOids.switchPortName))) {
            PropItem item = new PropItem(vb.getVariable().toString(), String.valueOf(vb.getOid().last()));
            item.setId(vb.getOid().last());
            result.add(item);
        }
        return result;
    }

    public List<PlcaccesscontrolInfo> getAclLists(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        List<PlcaccesscontrolInfo> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, oid(GponOids.aclName, toDeviceSlot(slot)))) {
            result.add(new PlcaccesscontrolInfo(vb.getOid().last(), vb.getVariable().toString()));
        }
        return result;
    }

    /** @return the access list with its rules, or null when the device has none */
    public PlcaccesscontrolInfo getOneAclList(SnmpParams snmpParams, int slot, int entryId, Logger logger) throws CyberixException {
        Variable name = snmpGet(snmpParams, oid(GponOids.aclName, toDeviceSlot(slot), entryId))[0];
        if (name == null) {
            return null;
        }
        PlcaccesscontrolInfo info = new PlcaccesscontrolInfo(entryId, name.toString());
        List<LtpAclFiltersInfo> filters = new ArrayList<>();
        org.cyberix.ems.web.common.module.pon.gpon.ACLFiltersType[] types =
                org.cyberix.ems.web.common.module.pon.gpon.ACLFiltersType.values();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, oid(GponOids.aclRuleEntry)).entrySet()) {
            OID idx = row.getKey();
            if (idx.size() < 3 || idx.get(0) != toDeviceSlot(slot) || idx.get(1) != entryId) {
                continue;
            }
            int type = num(row.getValue(), 2);
            LtpAclFiltersInfo filter = new LtpAclFiltersInfo(entryId, idx.get(2),
                    type >= 0 && type < types.length ? types[type] : null);
            filter.setValue(str(row.getValue(), 3));
            filters.add(filter);
        }
        info.setlistFilters(filters);
        List<Integer> ports = new ArrayList<>();
        for (PropItem port : getAclPortsList(snmpParams, slot, logger)) {
            if (String.valueOf(entryId).equals(port.getValue())) {
                ports.add(port.getId());
            }
        }
        info.setlistPorts(ports);
        return info;
    }

    /** @return the access list of each port (name = port, value = list id) */
    public Collection<PropItem> getAclPortsList(SnmpParams snmpParams, int slot, Logger logger) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (VariableBinding vb : getBulkList(snmpParams, oid(GponOids.aclPortList, toDeviceSlot(slot)))) {
            PropItem item = new PropItem("Port" + vb.getOid().last(), vb.getVariable().toString());
            item.setId(vb.getOid().last());
            item.setOidIndex(String.valueOf(vb.getOid().last()));
            result.add(item);
        }
        return result;
    }

    /** Adds, renames or deletes an access list (the function carries the slot and the list). */
    public void setAclList(SnmpParams snmpParams, String actionName, Function function, Logger logger) throws CyberixException {
        int slot = toDeviceSlot(((SlotFunction) function).getSlotNumber());
        PlcaccesscontrolInfo info = function.getObject();
        if (info == null) {
            throw new CyberixException("Access list wasn't specified.");
        }
        switch (actionName) {
            case "ADD_ACCESS_CONTROL_LIST":
                snmpSet(snmpParams, new VariableBinding(oid(GponOids.aclRowStatus, slot, info.getIndex()), new Integer32(ROW_CREATE_AND_GO)),
                        new VariableBinding(oid(GponOids.aclName, slot, info.getIndex()), new OctetString(info.getName())));
                break;
            case "EDIT_ACCESS_CONTROL_LIST":
                snmpSet(snmpParams, new VariableBinding(oid(GponOids.aclName, slot, info.getIndex()), new OctetString(info.getName())));
                break;
            case "DELETE_ACCESS_CONTROL_LIST":
                snmpSet(snmpParams, new VariableBinding(oid(GponOids.aclRowStatus, slot, info.getIndex()), new Integer32(ROW_DESTROY)));
                break;
            default:
                throw new CyberixException("Unknown access list action " + actionName);
        }
    }

    /** Writes or deletes a rule of an access list. */
    public void setAclFilter(SnmpParams snmpParams, String actionName, Function function, Logger logger) throws CyberixException {
        PlcAccessControlFilterFunction f = (PlcAccessControlFilterFunction) function;
        int slot = toDeviceSlot(f.getSlotNumber());
        if ("DELETE_ACCESS_CONTROL_RULE".equals(actionName)) {
            LtpAclFiltersInfo old = f.getOldItem() != null ? f.getOldItem() : f.getNewItem();
            snmpSet(snmpParams, new VariableBinding(oid(GponOids.aclRuleEntry, 10, slot, f.getListId(), old.getRuleId()),
                    new Integer32(ROW_DESTROY)));
            return;
        }
        LtpAclFiltersInfo item = f.getNewItem();
        if (item == null) {
            throw new CyberixException("Access list rule wasn't specified.");
        }
        List<VariableBinding> vbs = new ArrayList<>();
        if (f.getOldItem() == null) {
            vbs.add(new VariableBinding(oid(GponOids.aclRuleEntry, 10, slot, f.getListId(), item.getRuleId()), new Integer32(ROW_CREATE_AND_GO)));
        }
        if (item.getType() != null) {
            vbs.add(new VariableBinding(oid(GponOids.aclRuleEntry, 2, slot, f.getListId(), item.getRuleId()), new Integer32(item.getType().ordinal())));
        }
        vbs.add(new VariableBinding(oid(GponOids.aclRuleEntry, 3, slot, f.getListId(), item.getRuleId()),
                new OctetString(item.getValue() == null ? "" : item.getValue())));
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    /** Writes the access list of the ports (changed container items, OID index = port). */
    public void setAclPortsList(SnmpParams snmpParams, int slot, Map<String, PropItem> container, Logger logger) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : container.values()) {
            if (item.isChangedValue() && item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                vbs.add(new VariableBinding(oid(GponOids.aclPortList, toDeviceSlot(slot), Integer.parseInt(item.getOidIndex())),
                        new Integer32(item.getValueAsInt())));
            }
        }
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    // ---- ONT firmware files

    public Collection<FwNtpRgInfo> getNtpFwFiles(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<FwNtpRgInfo> result = new ArrayList<>();
        for (Map<Integer, Variable> row : readRows(snmpParams, new OID(GponOids.fwFileEntry)).values()) {
            FwNtpRgInfo info = new FwNtpRgInfo();
            info.setFileName(str(row, 2));
            Variable size = row.get(3);
            info.setSize(size == null ? 0 : size.toLong());
            info.setVersion(str(row, 4));
            result.add(info);
        }
        return result;
    }

    /** Makes the OLT download an ONT firmware file from the server. */
    public void uploadNtpFwFile(SnmpParams snmpParams, TftpData data, FileTransportType transport, Logger logger)
            throws CyberixException {
        logger.info("Upload of %s from %s to %s", data.getFileName(), data.getTftpHost(), snmpParams.getAddress());
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.fwUploadServer), new OctetString(data.getTftpHost())),
                new VariableBinding(new OID(GponOids.fwUploadFileName), new OctetString(data.getFileName())),
                new VariableBinding(new OID(GponOids.fwUploadTransport),
                        new Integer32(transport == FileTransportType.HTTP ? 0 : 1)));
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.fwUploadAction), new Integer32(1)));
    }

    public void deleteNtpFwFile(SnmpParams snmpParams, String fileName, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.fwDeleteFileName), new OctetString(fileName)));
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.fwDeleteAction), new Integer32(1)));
    }

    // ---- firmware update schedule

    private Collection<SchFwNtpInfo> readSchRules(SnmpParams snmpParams, String entry) throws CyberixException {
        List<SchFwNtpInfo> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(entry)).entrySet()) {
            SchFwNtpInfo info = new SchFwNtpInfo();
            info.setId(row.getKey().last());
            info.setOntType(str(row.getValue(), 2));
            info.setHwVersion(str(row.getValue(), 3));
            info.setFileName(str(row.getValue(), 4));
            info.setVersion(str(row.getValue(), 5));
            result.add(info);
        }
        return result;
    }

    private void writeSchRule(SnmpParams snmpParams, String entry, ProcessType type, SchFwNtpInfo rule, boolean withVersion)
            throws CyberixException {
        boolean exists = snmpGet(snmpParams, oid(entry, 10, rule.getId()))[0] != null;
        List<VariableBinding> vbs = new ArrayList<>();
        if (!exists) {
            vbs.add(new VariableBinding(oid(entry, 10, rule.getId()), new Integer32(ROW_CREATE_AND_GO)));
        }
        vbs.add(new VariableBinding(oid(entry, 2, rule.getId()), new OctetString(rule.getOntType() == null ? "" : rule.getOntType())));
        vbs.add(new VariableBinding(oid(entry, 3, rule.getId()), new OctetString(rule.getHwVersion() == null ? "" : rule.getHwVersion())));
        vbs.add(new VariableBinding(oid(entry, 4, rule.getId()), new OctetString(rule.getFileName() == null ? "" : rule.getFileName())));
        if (withVersion) {
            vbs.add(new VariableBinding(oid(entry, 5, rule.getId()), new OctetString(rule.getVersion() == null ? "" : rule.getVersion())));
        }
        vbs.add(new VariableBinding(oid(entry, 6, rule.getId()), new Integer32(type == null ? 0 : type.ordinal())));
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    public Collection<SchFwNtpInfo> getSchFwNtpList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return readSchRules(snmpParams, GponOids.schRuleEntry);
    }

    public Collection<SchFwNtpInfo> getSchFwNtpList_2_6(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return readSchRules(snmpParams, GponOids.schRuleEntry26);
    }

    public void setSchRule(SnmpParams snmpParams, ProcessType processType, SchFwNtpInfo rule, Logger logger) throws CyberixException {
        writeSchRule(snmpParams, GponOids.schRuleEntry, processType, rule, false);
    }

    public void setSchRule_2_6(SnmpParams snmpParams, ProcessType processType, SchFwNtpInfo rule, Logger logger) throws CyberixException {
        writeSchRule(snmpParams, GponOids.schRuleEntry26, processType, rule, true);
    }

    public void deleteSchRule(SnmpParams snmpParams, int ruleId, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.schRuleEntry, 10, ruleId), new Integer32(ROW_DESTROY)));
    }

    /** @return the device time and the time of the server */
    public SchTimeObj getSchTime(SnmpParams snmpParams, Logger logger) throws CyberixException {
        Variable[] v = snmpGet(snmpParams, new OID(GponOids.timeUnix), new OID(GponOids.timeZone));
        SchTimeObj obj = new SchTimeObj();
        long unix = v[0] == null ? 0 : v[0].toLong();
        SyncTime time = new SyncTime(v[1] == null ? 0 : v[1].toInt(), unix);
        time.setLocalTime(new java.util.Date(unix * 1000L).toString());
        obj.setDeviceTime(time);
        obj.setEmsServerTime(Calendar.getInstance());
        return obj;
    }

    /** Writes the SNTP and the schedule NTP settings (value names are the OID suffixes below the settings). */
    public void setSchTime(SnmpParams snmpParams, SchTimeData sntpData, SchTimeData schNtpData, Logger logger) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        addTimeData(vbs, GponOids.sntpSettings, sntpData);
        addTimeData(vbs, GponOids.schNtpSettings, schNtpData);
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    private static void addTimeData(List<VariableBinding> vbs, String base, SchTimeData data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, String> e : data.getValues().entrySet()) {
            if (e.getKey().matches("\\d+(\\.\\d+)*")) {
                vbs.add(new VariableBinding(new OID(base + "." + e.getKey()), new OctetString(e.getValue() == null ? "" : e.getValue())));
            }
        }
    }

    // ---- ONT firmware auto update

    public List<GponOntFirmwareAutoUpdateInfo> getOntAutoUpdateEntries(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<GponOntFirmwareAutoUpdateInfo> result = new ArrayList<>();
        GponOntFirmwareAutoUpdateEntryMode[] modes = GponOntFirmwareAutoUpdateEntryMode.values();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(GponOids.autoUpdateEntry)).entrySet()) {
            Map<Integer, Variable> r = row.getValue();
            GponOntFirmwareAutoUpdateInfo info = new GponOntFirmwareAutoUpdateInfo();
            info.setIndex(row.getKey().last());
            info.setDescription(str(r, 2));
            info.setEquipmentId(str(r, 3));
            info.setHwVersion(str(r, 4));
            info.setFwVersion(str(r, 5));
            info.setFileName(str(r, 6));
            int mode = num(r, 7);
            info.setMode(r.get(7) != null && mode >= 0 && mode < modes.length ? modes[mode] : GponOntFirmwareAutoUpdateEntryMode.notAvailable);
            result.add(info);
        }
        return result;
    }

    private void writeAutoUpdateEntry(SnmpParams snmpParams, GponOntFirmwareAutoUpdateInfo info, boolean create) throws CyberixException {
        int index = info.getIndex();
        if (!create && index <= 0) {
            index = findAutoUpdateEntry(snmpParams, info);
            if (index < 0) {
                throw new CyberixException("ONT firmware auto update entry '" + info.getDescription() + "' not found");
            }
        }
        if (create && index <= 0) {
            index = 1;
            for (GponOntFirmwareAutoUpdateInfo e : getOntAutoUpdateEntries(snmpParams, null)) {
                index = Math.max(index, e.getIndex() + 1);
            }
        }
        String e = GponOids.autoUpdateEntry;
        List<VariableBinding> vbs = new ArrayList<>();
        if (create) {
            vbs.add(new VariableBinding(oid(e, 10, index), new Integer32(ROW_CREATE_AND_GO)));
        }
        vbs.add(new VariableBinding(oid(e, 2, index), new OctetString(info.getDescription() == null ? "" : info.getDescription())));
        vbs.add(new VariableBinding(oid(e, 3, index), new OctetString(info.getEquipmentId() == null ? "" : info.getEquipmentId())));
        vbs.add(new VariableBinding(oid(e, 4, index), new OctetString(info.getHwVersion() == null ? "" : info.getHwVersion())));
        vbs.add(new VariableBinding(oid(e, 5, index), new OctetString(info.getFwVersion() == null ? "" : info.getFwVersion())));
        vbs.add(new VariableBinding(oid(e, 6, index), new OctetString(info.getFileName() == null ? "" : info.getFileName())));
        // The mode column exists only on firmware that supports it.
        if (info.getMode() != null && info.getMode() != GponOntFirmwareAutoUpdateEntryMode.notAvailable) {
            vbs.add(new VariableBinding(oid(e, 7, index), new Integer32(info.getMode().ordinal())));
        }
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    /** @return the index of the device entry equal to info (by its fields), or -1 */
    private int findAutoUpdateEntry(SnmpParams snmpParams, GponOntFirmwareAutoUpdateInfo info) throws CyberixException {
        for (GponOntFirmwareAutoUpdateInfo e : getOntAutoUpdateEntries(snmpParams, null)) {
            if (info.getIndex() > 0 ? e.getIndex() == info.getIndex()
                    : java.util.Objects.equals(e.getEquipmentId(), info.getEquipmentId())
                            && java.util.Objects.equals(e.getHwVersion(), info.getHwVersion())
                            && java.util.Objects.equals(e.getFileName(), info.getFileName())) {
                return e.getIndex();
            }
        }
        return -1;
    }

    public void addOntAutoUpdateEntry(SnmpParams snmpParams, GponOntFirmwareAutoUpdateInfo info, Logger logger) throws CyberixException {
        writeAutoUpdateEntry(snmpParams, info, true);
    }

    public void editOntAutoUpdateEntry(SnmpParams snmpParams, GponOntFirmwareAutoUpdateInfo info, Logger logger) throws CyberixException {
        writeAutoUpdateEntry(snmpParams, info, false);
    }

    public void deleteOntAutoUpdateEntry(SnmpParams snmpParams, GponOntFirmwareAutoUpdateInfo info, Logger logger) throws CyberixException {
        int index = findAutoUpdateEntry(snmpParams, info);
        if (index < 0) {
            throw new CyberixException("ONT firmware auto update entry '" + info.getDescription() + "' not found");
        }
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.autoUpdateEntry, 10, index), new Integer32(ROW_DESTROY)));
    }

    public void deleteOntAutoUpdateEntry(SnmpParams snmpParams, Collection<GponOntFirmwareAutoUpdateInfo> infos, Logger logger)
            throws CyberixException {
        for (GponOntFirmwareAutoUpdateInfo info : infos) {
            deleteOntAutoUpdateEntry(snmpParams, info, logger);
        }
    }

    public GPonONTAutoUpdateMode getOntAutoUpdateEnabledFlag(SnmpParams snmpParams, Logger logger) throws CyberixException {
        Variable v = snmpGet(snmpParams, new OID(GponOids.autoUpdateEnabled))[0];
        return v != null && v.toInt() == 1 ? GPonONTAutoUpdateMode.enabled : GPonONTAutoUpdateMode.disabled;
    }

    public void switchOntAutoUpdateEnabledFlag(SnmpParams snmpParams, GPonONTAutoUpdateMode mode, Logger logger) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.autoUpdateEnabled),
                new Integer32(mode == GPonONTAutoUpdateMode.enabled ? 1 : 2)));
    }

    // ---- ONT firmware update over OMCI and the update scheduler

    /** Throws when the OLT cannot update ONT firmware over OMCI. */
    public void checkUpdateONTFirmwareViaOMCISupport(SnmpParams snmpParams, Logger logger) throws CyberixException {
        Variable v = snmpGet(snmpParams, new OID(GponOids.omciFwSupported))[0];
        if (v == null || v.toInt() != 1) {
            throw new CyberixException("ONT firmware update via OMCI is not supported by " + snmpParams.getAddress());
        }
    }

    public void setUpdateONTFirmwareViaOMCI(SnmpParams snmpParams, String serial, String fileName, int slot, int cfgId,
            int cfgChannel, Logger logger) throws CyberixException {
        logger.info("OMCI firmware update of ONT %s (%d/%d/%d) with %s", serial, slot, cfgChannel, cfgId, fileName);
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.omciFwSerial), new OctetString(serial)),
                new VariableBinding(new OID(GponOids.omciFwFileName), new OctetString(fileName)),
                new VariableBinding(new OID(GponOids.omciFwLocation), new OctetString(toDeviceSlot(slot) + "/" + cfgChannel + "/" + cfgId)));
        snmpSet(snmpParams, new VariableBinding(new OID(GponOids.omciFwAction), new Integer32(1)));
    }

    public void stopUpdateONTFirmwareViaOMCI(SnmpParams snmpParams, int slot, int channel, int cfgId) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(GponOids.omciFwStop, toDeviceSlot(slot), channel, cfgId), new Integer32(1)));
    }

    /** @return the update scheduler tasks of the OLT */
    public List<UpdateSchedulerInfo> get_Updatescheduler(SnmpParams snmpParams) throws CyberixException {
        List<UpdateSchedulerInfo> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(GponOids.updSchedEntry)).entrySet()) {
            Map<Integer, Variable> r = row.getValue();
            UpdateSchedulerInfo info = new UpdateSchedulerInfo();
            info.setTaskID(row.getKey().last());
            info.setSerial(str(r, 2));
            info.setSlot(num(r, 3));
            info.setCfgChan(num(r, 4));
            info.setCfgId(num(r, 5));
            info.setFilename(str(r, 6));
            result.add(info);
        }
        return result;
    }

    /**
     * Adds (task id 0xFFFF: the first free id) or removes one scheduler task.
     */
    public void setUpdateViaScheduler(SnmpParams snmpParams, PonAction action, UpdateSchedulerInfo item, Logger logger)
            throws CyberixException {
        String e = GponOids.updSchedEntry;
        if (action == PonAction.REMOVE_Updatescheduler) {
            snmpSet(snmpParams, new VariableBinding(oid(e, 10, item.getTaskID()), new Integer32(ROW_DESTROY)));
            return;
        }
        int task = item.getTaskID();
        if (task == 0xFFFF || task <= 0) {
            task = 1;
            for (UpdateSchedulerInfo i : get_Updatescheduler(snmpParams)) {
                task = Math.max(task, i.getTaskID() + 1);
            }
            item.setTaskID(task);
        }
        snmpSet(snmpParams, new VariableBinding(oid(e, 10, task), new Integer32(ROW_CREATE_AND_GO)),
                new VariableBinding(oid(e, 2, task), new OctetString(item.getSerial() == null ? "" : item.getSerial())),
                new VariableBinding(oid(e, 3, task), new Integer32(item.getSlot())),
                new VariableBinding(oid(e, 4, task), new Integer32(item.getCfgChan())),
                new VariableBinding(oid(e, 5, task), new Integer32(item.getCfgId())),
                new VariableBinding(oid(e, 6, task), new OctetString(item.getFilename() == null ? "" : item.getFilename())));
    }

    /**
     * Adds or removes the scheduler tasks of the function (a ScheduleOntFunction).
     *
     * @return the serials of the removed tasks' ONTs
     */
    public Vector<String> set_Updatescheduler(SnmpParams snmpParams, Function function, Logger logger, PonAction action)
            throws CyberixException {
        Vector<String> serials = new Vector<>();
        Collection<UpdateSchedulerInfo> items = function instanceof ScheduleOntFunction
                ? ((ScheduleOntFunction) function).getDataObject() : function.getObject();
        if (items == null) {
            return serials;
        }
        for (UpdateSchedulerInfo item : items) {
            setUpdateViaScheduler(snmpParams, action, item, logger);
            if (action == PonAction.REMOVE_Updatescheduler && item.getSerial() != null) {
                serials.add(item.getSerial());
            }
        }
        return serials;
    }
}
