/*
 * Talks SNMP to an LTE device for ONT management. Rows of the ONT configuration and state tables
 * are addressed by the ONT MAC, which macIndex turns into six sub-identifiers and macText turns
 * back into text. Reads go through column, which walks a table column and keys each value by its
 * row MAC, so several columns can be joined row by row; syncGeneral and getGlobalConfigList build
 * NteObj entries this way. Writes go through send and set, which check every reply; setOntConfig,
 * the delete methods and the firmware, save and reboot commands all issue SET requests.
 */
package org.cyberix.ems.web.server.command.lte8st.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.tools.VersionTools;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.lte.OidsLTE;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the LTE-8ST (and the other LTE models): ONT configuration rows keyed
 * by the ONT MAC ("SerialNumber" of the container, six sub-identifiers), firmware update, save and
 * reboot. The OIDs come from {@link OidsLTE}.
 */
public class SnmpLte8st extends SnmpHandler implements PonSyncEngine {

    /**
     * Column names used as keys of OidsLTE.Lte8stOntConfig and Lte8stOntState; COL_MAC is also the
     * name of the container item that holds the ONT MAC.
     */
    private static final String COL_MAC = "SerialNumber";
    private static final String COL_CHANNEL = "Channel";
    private static final String COL_ONT_ID = "Id";
    private static final String COL_DELETE = "DeleteRow";
    /** Pause between the save attempts, ms. */
    private static final long SAVE_RETRY_MS = 2000;
    /** Reboot delay when the container gives none, s. */
    private static final int DEFAULT_REBOOT_TIMEOUT = 1;

    /**
     * Sends one PDU of the given type with all bindings in their list order; a null session uses
     * the engine's call without a session. Every reply passes checkSnmpResponse before it is
     * returned.
     */
    private SnmpEngine.SnmpReturn send(SnmpParams snmpParams, int type, List<VariableBinding> vbs, EmsSessionType session)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs) {
            pdu.add(vb);
        }
        SnmpEngine.SnmpReturn sret = session == null ? getEngine().sendSnmpRequest(snmpParams, pdu)
                : getEngine().sendSnmpRequest(snmpParams, pdu, session);
        checkSnmpResponse(sret);
        return sret;
    }

    /**
     * Wraps a single binding in a SET through send; the single-value commands below use it.
     */
    private void set(SnmpParams snmpParams, OID oid, Variable value, EmsSessionType session) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        vbs.add(new VariableBinding(oid, value));
        send(snmpParams, PDU.SET, vbs, session);
    }

    /** The MAC "aa:bb:cc:dd:ee:ff" (any separators or none) as six sub-identifiers. */
    public static OID macIndex(String mac) throws CyberixException {
        // All non-hex characters are dropped first, so "00:1a:2b:3c:4d:5e", "00-1A-2B-3C-4D-5E"
        // and "001a2b3c4d5e" give the same index. A null MAC becomes empty and fails the length
        // check.
        String hex = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "");
        if (hex.length() != 12) {
            throw new CyberixException("Wrong ONT MAC address: " + mac);
        }
        int[] idx = new int[6];
        for (int i = 0; i < 6; i++) {
            // Each pair of hex digits becomes one sub-identifier: "001a2b3c4d5e" gives
            // 0.26.43.60.77.94.
            idx[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new OID(idx);
    }

    private static OID col(String column, OID index) {
        // The row OID is the column OID followed by the MAC sub-identifiers; for example, column c
        // and MAC 00:1A:2B:3C:4D:5E give c.0.26.43.60.77.94.
        return new OID(OidsLTE.Lte8stOntConfig.get(column)).append(index);
    }

    private static String mac(Map<String, PropItem> container) throws CyberixException {
        // Without the "SerialNumber" item no row index can be built, so every method that needs
        // the ONT's row fails here.
        PropItem item = container.get("SerialNumber");
        if (item == null) {
            throw new CyberixException("No ONT MAC address (SerialNumber) in the configuration");
        }
        return item.getValue();
    }

    private static Variable toVariable(String value) {
        // Only an optional minus and one to nine digits are sent as Integer32, and nine digits
        // always fit in an int. "42" becomes 42, while "1234567890" or "1.5" go as OctetString,
        // and null goes as an empty OctetString.
        if (value != null && value.matches("-?\\d{1,9}")) {
            return new Integer32(Integer.parseInt(value));
        }
        return new OctetString(value == null ? "" : value);
    }

    /**
     * Reads the firmware version and the ONT configuration and state rows (keyed by the ONT MAC,
     * named as the device gives it) into the object. A device that does not answer fails the sync.
     */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        Lte8StObj lte = (Lte8StObj) snmpObj;
        // The sync flag is cleared first and set again only at the end, so any exception leaves
        // the object marked as not synchronized.
        lte.setSyncStatus(false);
        SnmpParams snmpParams = lte.getSnmpParams();
        String rev = getScalar(snmpParams, OidsLTE.Lte8stGeneral.get("FirmwareVersion"));
        // An empty or missing version answer aborts the sync before any table is read.
        if (rev == null || rev.isEmpty()) {
            throw new CyberixException("No firmware version from " + lte.getName());
        }
        // A parser registered for the device type decides the version; without one the raw string
        // goes to VersionTools.
        VersionParser parser = DeviceParserVersionPool.getInstance().getParser(lte.getType());
        lte.setRealVersion(parser == null ? VersionTools.createVersion(rev) : parser.parse(rev, lte.getFullObjType(), logger));
        // The configuration rows are read through getGlobalConfigList, so the sync and list
        // requests build them the same way.
        List<OntCommonObj> configs = getGlobalConfigList(snmpParams, lte, -1, logger, null);
        List<NteObj> states = new ArrayList<>();
        // Each state column is read as a whole table keyed by its row MAC, and the rows are joined
        // below by that key. A key missing from a column gives null, which number turns into -1.
        Map<String, String> stateIds = column(snmpParams, OidsLTE.Lte8stOntState.get(COL_ONT_ID));
        Map<String, String> olts = column(snmpParams, OidsLTE.Lte8stOntState.get("OLTID"));
        Map<String, String> revisions = column(snmpParams, OidsLTE.Lte8stOntState.get("FirmwareRevision"));
        Map<String, String> stateMacs = column(snmpParams, OidsLTE.Lte8stOntState.get(COL_MAC));
        for (Map.Entry<String, String> e : column(snmpParams, OidsLTE.Lte8stOntState.get("State")).entrySet()) {
            // The ONT name is the MAC from the state table's own MAC column, falling back to the
            // key built from the row index.
            NteObj ont = newOnt(lte, stateMacs.getOrDefault(e.getKey(), e.getKey()));
            ont.setStateTreeId(number(olts.get(e.getKey())));
            ont.setStateId(number(stateIds.get(e.getKey())));
            // The state comes as its number or its name.
            ont.setState(NtpStates.getByName(e.getValue()));
            // When the state value is a number, the state with that number replaces the name
            // match.
            for (NtpStates state : NtpStates.values()) {
                if (state.getNumber() == number(e.getValue())) {
                    ont.setState(state);
                }
            }
            ont.setRealVersionStr(revisions.get(e.getKey()));
            ont.setFwRevision(revisions.get(e.getKey()));
            ont.setHaveStatus(true);
            // An ONT counts as configured when a configuration row has the same name, compared
            // without case, so MAC text in either case matches.
            ont.setHaveConfig(configs.stream().anyMatch(c -> c.getName().equalsIgnoreCase(ont.getName())));
            states.add(ont);
        }
        // Every configuration object comes from newOnt as an NteObj, so this cast holds.
        lte.setGlobalNteConfigList(configs.stream().map(NteObj.class::cast).toList());
        lte.setGlobalNteStateList(states);
        lte.setSyncStatus(true);
        logger.info("Sync of %s: version %s, %d ONT configurations, %d ONT states", lte.getName(), rev, configs.size(),
                states.size());
    }

    /**
     * Reads the ONT configuration rows (keyed by the ONT MAC, named as the device gives it) with
     * their channel, id and description.
     */
    @Override
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, PonDeviceObj<? extends OntCommonObj> ponDeviceObj,
            int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        Lte8StObj lte = (Lte8StObj) ponDeviceObj;
        List<OntCommonObj> configs = new ArrayList<>();
        // Id, channel and description columns are each read once and joined to the MAC column by
        // row key. A row missing from one of them gets -1 or a null description.
        Map<String, String> ids = column(snmpParams, OidsLTE.Lte8stOntConfig.get(COL_ONT_ID));
        Map<String, String> channels = column(snmpParams, OidsLTE.Lte8stOntConfig.get(COL_CHANNEL));
        Map<String, String> descriptions = column(snmpParams, OidsLTE.Lte8stOntConfig.get("Description"));
        for (Map.Entry<String, String> mac : column(snmpParams, OidsLTE.Lte8stOntConfig.get(COL_MAC)).entrySet()) {
            // The name is the MAC value stored in the row, not the text built from the index.
            NteObj ont = newOnt(lte, mac.getValue());
            ont.setCfgTreeId(number(channels.get(mac.getKey())));
            ont.setCfgId(number(ids.get(mac.getKey())));
            ont.setDescription(descriptions.get(mac.getKey()));
            ont.setHaveConfig(true);
            configs.add(ont);
        }
        return configs;
    }

    /**
     * Reads the items of the ONT configuration that carry a column OID from the ONT's row; an item
     * the device has no value for is marked not found.
     */
    @Override
    public void getOntConfigPon(SnmpObj snmpObj, FullNameObj slotType, ISnmpOntSerial serial, OntLocation ontLocation,
            Map<String, PropItem> mapContainer, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        List<PropItem> items = new ArrayList<>();
        List<VariableBinding> vbs = new ArrayList<>();
        // Only items that carry an OID are read. Items and bindings are collected in the same
        // order, so the answer can be matched by position.
        for (PropItem item : mapContainer.values()) {
            if (item.getOid() != null && !item.getOid().isEmpty()) {
                items.add(item);
                // appendOid adds the ONT's row index to the item's column OID.
                vbs.add(new VariableBinding(serial.appendOid(new OID(item.getOid()))));
            }
        }
        // With nothing to read, no request is sent.
        if (vbs.isEmpty()) {
            return;
        }
        PDU answer = send(snmpObj.getSnmpParams(), PDU.GET, vbs, emsSessionType).getPdu();
        for (int i = 0; i < items.size(); i++) {
            // A reply shorter than the request, or an exception value in a binding, marks that
            // item not found instead of failing the whole read.
            VariableBinding vb = i < answer.size() ? answer.get(i) : null;
            if (vb == null || vb.isException()) {
                items.get(i).setNotFound(true);
            } else {
                ServerSnmpTools.setValue(items.get(i), vb.getVariable());
            }
        }
        logger.debug("ONT configuration of %s read: %d items", ontLocation.getSerialNumber(), items.size());
    }

    /** Values of a table column by the MAC of the row index ("AA:BB:CC:DD:EE:FF"). */
    private Map<String, String> column(SnmpParams snmpParams, OID column) throws CyberixException {
        Map<String, String> result = new LinkedHashMap<>();
        for (VariableBinding vb : getBulkList(snmpParams, column)) {
            // The row index is everything after the column prefix: for a column of n
            // sub-identifiers, the values from position n to the end, that is, the MAC bytes.
            OID index = new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size());
            // Rows keep the order of the bulk walk through the LinkedHashMap; the value is the
            // variable's text form.
            result.put(macText(index), vb.getVariable().toString());
        }
        return result;
    }

    /** The row index as the MAC "AA:BB:CC:DD:EE:FF". */
    private static String macText(OID index) {
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < index.size(); i++) {
            // Each sub-identifier becomes two upper-case hex digits, joined by colons:
            // 0.26.43.60.77.94 gives "00:1A:2B:3C:4D:5E". An index of another length gives that
            // many parts.
            mac.append(i == 0 ? "" : ":").append(String.format("%02X", index.get(i)));
        }
        return mac.toString();
    }

    private static NteObj newOnt(Lte8StObj lte, String mac) {
        NteObj ont = new NteObj();
        // The ONT is tied to its LTE by id, name and IP. The MAC serves as its name, serial number
        // and PON MAC at once, which is how the delete and config methods find its row again.
        ont.setParentId(lte.getId());
        ont.setPonDevName(lte.getName());
        ont.setPonDevIP(lte.getIpAddress());
        ont.setName(mac);
        ont.setSerialNumber(mac);
        ont.setPonMac(mac);
        return ont;
    }

    private static int number(String value) {
        try {
            // Null and non-numeric text both land in the catch, as a NullPointerException or a
            // NumberFormatException, and give -1. Surrounding spaces are trimmed, so " 7 " gives
            // 7.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** True when the device holds a configuration row for the MAC of the container. */
    public boolean checkIfOntExists(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger, EmsSessionType session)
            throws CyberixException {
        // Reads the MAC column of the row indexed by the container's MAC. An empty answer, or one
        // starting with "no", counts as no row.
        String mac = getScalar(snmpParams, col(COL_MAC, macIndex(mac(container))));
        logger.debug("Configured MAC for %s: %s", mac(container), mac);
        return mac != null && !mac.isEmpty() && !mac.startsWith("no");
    }

    /** The ONT id ("OntID") on its channel ("PonChannel") must not be used by another MAC. */
    @Override
    public void checkOntID(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            String ontSerial, int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        PropItem channel = ontConfig.get(COL_CHANNEL);
        PropItem ontId = ontConfig.get(COL_ONT_ID);
        // Without both a channel and an ONT id there is nothing to compare, so the check passes
        // silently.
        if (channel == null || ontId == null || channel.getValue() == null || ontId.getValue() == null) {
            return;
        }
        // The ONT's own row comes from ontSerial when given, else from the container MAC, so an
        // ONT keeping its own id is not reported as a clash.
        OID own = macIndex(ontSerial != null ? ontSerial : mac(ontConfig));
        OID channelCol = OidsLTE.Lte8stOntConfig.get(COL_CHANNEL);
        // The channel column is walked once, and each other row on the same channel costs a
        // separate GET of its id.
        for (VariableBinding vb : getBulkList(snmpParams, channelCol)) {
            OID index = new OID(vb.getOid().getValue(), channelCol.size(), vb.getOid().size() - channelCol.size());
            // Rows on other channels are skipped: id 5 on channel 2 clashes only with another MAC
            // that has id 5 on channel 2.
            if (index.equals(own) || !channel.getValue().equals(vb.getVariable().toString())) {
                continue;
            }
            if (ontId.getValue().equals(getScalar(snmpParams, col(COL_ONT_ID, index)))) {
                throw new CyberixException(4010, "ONT ID " + ontId.getValue() + " is already used on channel " + channel.getValue());
            }
        }
    }

    /**
     * Writes the configuration of the container: the items named as the columns of
     * OidsLTE.Lte8stOntConfig, or carrying an OID, to that column of the ONT row; items without a
     * value (not given in an edit) are left as they are. With create, the MAC column (which creates
     * the row) is written first.
     */
    public void setOntConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger, boolean create,
            EmsSessionType session) throws CyberixException {
        // The MAC index is built before anything is sent, so a bad MAC fails without a request.
        OID index = macIndex(mac(container));
        List<VariableBinding> vbs = new ArrayList<>();
        if (create) {
            // On create, the MAC column goes first in the same PDU, as text rebuilt from the
            // index, because writing it creates the row that the other bindings address.
            vbs.add(new VariableBinding(col(COL_MAC, index), new OctetString(macText(index))));
        }
        for (PropItem item : container.values()) {
            // The MAC was handled above and DeleteRow is kept out of the write, so neither is sent
            // as a value. Items with a null value are also skipped.
            if (COL_MAC.equals(item.getName()) || COL_DELETE.equals(item.getName()) || item.getValue() == null) {
                continue;
            }
            if (OidsLTE.Lte8stOntConfig.containsKey(item.getName())) {
                // Description and Secret always go as text, so a description such as "123" is not
                // sent as Integer32.
                Variable value = "Description".equals(item.getName()) || "Secret".equals(item.getName())
                        ? new OctetString(item.getValue()) : toVariable(item.getValue());
                vbs.add(new VariableBinding(col(item.getName(), index), value));
            } else if (item.getOid() != null && !item.getOid().isEmpty()) {
                // Items outside the column table go to their own OID with the MAC index appended.
                vbs.add(new VariableBinding(new OID(item.getOid()).append(index), toVariable(item.getValue())));
            }
        }
        // All values go in one SET; an empty list sends nothing.
        if (!vbs.isEmpty()) {
            send(snmpParams, PDU.SET, vbs, session);
        }
        logger.debug("ONT %s: %d values written", mac(container), vbs.size());
    }

    /** Applies the configuration to the ONT if it is active. */
    public void setReconfigureONTOnlyActive(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session)
            throws CyberixException {
        set(snmpParams, new OID(OidsLTE.Lte8stReconfigureONTConfig).append(macIndex(mac(container))), new Integer32(1), session);
    }

    /**
     * Writes 1 to the DeleteRow column of the MAC's row.
     */
    public void setDeleteOntConfig(SnmpParams snmpParams, String mac, EmsSessionType session) throws CyberixException {
        set(snmpParams, col(COL_DELETE, macIndex(mac)), new Integer32(1), session);
    }

    public void setMassDeleteOntConfig(SnmpParams snmpParams, Collection<OntCommonObj> ontList, Logger logger, EmsSessionType session)
            throws CyberixException {
        for (OntCommonObj ont : ontList) {
            // The PON MAC is preferred, with the serial number as fallback; newOnt sets both to
            // the MAC. Each ONT has its own SET, so a failure stops the loop and the earlier
            // deletions stay done.
            String mac = ont.getPonMac() != null ? ont.getPonMac() : ont.getSerialNumber();
            setDeleteOntConfig(snmpParams, mac, session);
            logger.debug("Deleted configuration of %s", mac);
        }
    }

    /** Reads the row status of the ONT before it is deleted (the device must answer first). */
    public void pingGetForDeleteOntConfig(SnmpParams snmpParams, String mac) throws CyberixException {
        // The value read is ignored; only a failure of getScalar matters here, and it is thrown to
        // the caller.
        getScalar(snmpParams, col(COL_MAC, macIndex(mac)));
    }

    /**
     * Starts the firmware update from "omsAddress"/"omsFilename" of the container. The value is
     * written as a TFTP URL; this format is not taken from device documentation.
     */
    public void setCommandAutoUpdateFW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        PropItem address = container.get("omsAddress");
        PropItem file = container.get("omsFilename");
        if (address == null || file == null) {
            throw new CyberixException("Firmware server or file is not given");
        }
        set(snmpParams, OidsLTE.Lte8stUpdateMainFirmware,
                new OctetString("tftp://" + address.getValue() + "/" + file.getValue()), null);
    }

    /** Applies the configuration: the LTE applies each SET at once, so this saves it. */
    @Override
    public void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        // Makes a single attempt, so a failing save throws after one pause.
        setSaveConfigToFlash(snmpParams, 1);
    }

    /** Saves the configuration; tries up to attempts times. */
    public void setSaveConfigToFlash(SnmpParams snmpParams, int attempts) throws CyberixException {
        CyberixException last = null;
        // Zero or negative attempts still give one try. Each failure is followed by a
        // SAVE_RETRY_MS pause, and once the tries run out the last error is thrown.
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                set(snmpParams, OidsLTE.Lte8stSaveConfig, new Integer32(1), null);
                return;
            } catch (CyberixException e) {
                last = e;
                try {
                    Thread.sleep(SAVE_RETRY_MS);
                } catch (InterruptedException ie) {
                    // On interrupt the flag is restored and the SET error, not the interrupt, is
                    // thrown, so no further tries are made.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        throw last;
    }

    /** Reboots the device after "RebootTimeout" seconds of the container (default 1). */
    public void setRebootDevice(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        PropItem timeout = container == null ? null : container.get("RebootTimeout");
        // A missing container or item gives DEFAULT_REBOOT_TIMEOUT; otherwise the item's integer
        // value is written as the delay in seconds.
        int seconds = timeout == null ? DEFAULT_REBOOT_TIMEOUT : timeout.getValueAsInt();
        set(snmpParams, OidsLTE.Lte8stRebootTimeout, new Integer32(seconds), null);
    }
}
