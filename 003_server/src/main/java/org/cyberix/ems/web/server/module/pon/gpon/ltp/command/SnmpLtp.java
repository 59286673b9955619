/*
 * Reads and writes LTP device data over SNMP, using the request helpers of the base GPON handler
 * (snmpGet, snmpSet, readRows, getBulkList and the indexed item readers and writers). Subclasses
 * supply model values through the abstract methods. The key pair is getPonChannelIdFromGui and
 * getPonChannelIdFromDevice: every OID index uses the device channel number, while every item
 * returned to callers uses the GUI number. Most writes go out as one SET per call, and rows are
 * created and destroyed through status column 10. syncGeneral is the sync entry point: firmware
 * revision first, then the ONT configuration table, then one state read per ONT.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.gpon.DHCPSessionInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.module.pon.gpon.command.user.IPonUserHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.ServerLtp8xHandler;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.ltp16n.OidsLTP16n;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the LTP OLTs. The model specific OIDs and value conversions come from
 * the subclasses ({@link SnmpLtp8x}, {@link SnmpLtp16n}, {@link SnmpLtp8n}). The general
 * parameters, the power supply, the privileges and the configuration operations (upload,
 * download, commit through the OMS configuration MIB), the local users, the logging settings,
 * the ONT configurations and the OLT actions are read and written here. The ONT firmware update
 * schedule and the device time come from {@link SnmpGPonHandler}.
 */
public abstract class SnmpLtp extends SnmpGPonHandler implements PonSyncEngine, IPonUserHandler {

    // ---- model specific values

    /** @return the state of a PON channel from its device value */
    protected abstract PonChannelState convertChannelState(int number);

    /** @return the factor from the device voltage to volts */
    protected abstract float getVoltageMultiplier();

    /** @return the factor from the device current to amperes */
    protected abstract float getCurrentMultiplier();

    /** @return the number of PON ports of the model */
    protected abstract int getPonPortCount(String subtype);

    /** @return the OIDs of the PON channel state table */
    protected abstract Map<String, OID> getPonChannelStateOids();

    /** @return the enabled status of a PON channel from its device value */
    protected abstract OnOffEnum getPonChannelEnabledStatus(int state);

    /** @return the device value of an enabled status */
    protected abstract int getPonChannelEnabledValue(OnOffEnum enabled);

    /** @return the GUI number of a device PON channel number */
    protected abstract int getPonChannelIdFromDevice(int index);

    /** @return the device number of a GUI PON channel number */
    @Override
    protected abstract int getPonChannelIdFromGui(int index);

    /** @return the OIDs of the general parameters of the model */
    protected abstract TreeMap<String, OID> getGeneralOids(String subtype);

    /** @return the OIDs of the power supply parameters */
    protected abstract TreeMap<String, OID> getPowerSupplyOids();

    /** @return the power supply type (AC/DC) from its device value */
    protected abstract String getPowerSupplyType(VariableBinding variableBinding);

    /** @return the column of the privilege names */
    protected abstract OID getPrivilegesNameOID();

    /** @return the column of the privilege levels */
    protected abstract OID getPrivilegesLevelOID();

    /** Uploads the configuration of the OLT to the TFTP server of the container. */
    public abstract void uploadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException;

    /** Runs a configuration operation (download, apply, confirm, test). */
    public abstract void processConfig(SnmpParams snmpParams, Map<String, PropItem> container,
            OmsConfigOperation omsConfigOperation) throws CyberixException;

    // ---- operations read and written here

    /**
     * @return the general parameters of the model, together with the items of the container
     *         that carry an OID
     */
    public Map<String, PropItem> getGeneral(SnmpParams snmpParams, Map<String, PropItem> container, FullNameObj type)
            throws CyberixException {
        // The subtype selects the model's OIDs (a null type passes null to getGeneralOids), and
        // getValues fetches all of them in a single GET.
        Map<String, PropItem> result = getValues(snmpParams, getGeneralOids(type == null ? null : type.getSubtype()));
        if (container != null) {
            for (PropItem item : container.values()) {
                // Container items cost one GET each and never replace a value already read by
                // name; items without an OID are left out of the result.
                if (item.getOid() != null && !item.getOid().isEmpty() && !result.containsKey(item.getName())) {
                    item.setValue(getScalar(snmpParams, new OID(item.getOid())));
                    result.put(item.getName(), item);
                }
            }
        }
        return result;
    }

    /**
     * @return the state of the ONT of the container ("SerialNumber"): the container items with an
     *         OID, indexed by the ONT serial number
     */
    public Map<String, PropItem> getOntState(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // The ONT is named only by the "SerialNumber" item; without it nothing is read.
        PropItem serial = container.get("SerialNumber");
        if (serial == null) {
            throw new CyberixException("Mac-address wasn't specified.");
        }
        // Each item that has an OID is read at its column OID extended through
        // SnmpOntSerial.appendOid. Items without an OID are still returned unchanged, in container
        // order.
        org.cyberix.ems.web.server.snmp.SnmpOntSerial ontSerial = new org.cyberix.ems.web.server.snmp.SnmpOntSerial(serial.getValue());
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (PropItem item : container.values()) {
            if (item.getOid() != null && !item.getOid().isEmpty()) {
                item.setValue(getScalar(snmpParams, ontSerial.appendOid(new OID(item.getOid()))));
            }
            result.put(item.getName(), item);
        }
        return result;
    }

    /**
     * @return the power supply parameters (voltages in V, currents in A, type AC/DC)
     */
    public Map<String, PropItem> getPowerSupplyStatus(SnmpParams snmpParams, EmsSessionType session, Logger logger)
            throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<String, OID> entry : getPowerSupplyOids().entrySet()) {
            // Each power supply column is walked, and each row becomes an item named by the key
            // plus the row's last sub-id; for example, key "Voltage" and row 2 give "Voltage.2".
            for (VariableBinding vb : getBulkList(snmpParams, entry.getValue())) {
                String name = entry.getKey() + "." + vb.getOid().last();
                String lower = entry.getKey().toLowerCase();
                String value;
                // The lowercased key chooses the conversion, and "type" is tested first, so a key
                // containing both "type" and "voltage" is treated as a type. Voltages and currents
                // are multiplied by the model factor as floats: with a factor of 0.1, a raw 125
                // reads "12.5".
                if (lower.contains("type")) {
                    value = getPowerSupplyType(vb);
                } else if (lower.contains("voltage")) {
                    value = String.valueOf(vb.getVariable().toLong() * getVoltageMultiplier());
                } else if (lower.contains("current")) {
                    value = String.valueOf(vb.getVariable().toLong() * getCurrentMultiplier());
                } else {
                    // Keys matching none of the three words keep the device's raw text.
                    value = vb.getVariable().toString();
                }
                result.put(name, new PropItem(name, value));
            }
        }
        return result;
    }

    /**
     * @return the privileges (name -&gt; level) whose level is the given one (all for a negative
     *         level)
     */
    public Map<String, PropItem> getPrivilegesLevel(SnmpParams snmpParams, int level) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        // Names come from one bulk walk, and each level is then fetched with a separate GET, so a
        // table of N privileges costs N+1 requests.
        List<VariableBinding> names = getBulkList(snmpParams, getPrivilegesNameOID());
        for (VariableBinding nameVb : names) {
            int index = nameVb.getOid().last();
            String levelValue = getScalar(snmpParams, new OID(getPrivilegesLevelOID()).append(index));
            // Levels are compared as text: level 3 matches the device value "3". Any negative
            // level keeps every row.
            if (level < 0 || String.valueOf(level).equals(levelValue)) {
                String name = nameVb.getVariable().toString();
                PropItem item = new PropItem(name, levelValue);
                // The row index is kept in oidIndex, so setPrivilegesLevel can address the level
                // column without another lookup.
                item.setOidIndex(String.valueOf(index));
                result.put(name, item);
            }
        }
        return result;
    }

    /**
     * Gives the level to the privileges of the container (by name).
     */
    public void setPrivilegesLevel(SnmpParams snmpParams, int level, Map<String, PropItem> container) throws CyberixException {
        // All names are resolved before anything is sent: an unknown name throws, and then no
        // level is written at all.
        Map<String, PropItem> all = getPrivilegesLevel(snmpParams, -1);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (String name : container.keySet()) {
            PropItem known = all.get(name);
            if (known == null) {
                throw new CyberixException("Unknown privilege " + name);
            }
            // Every named privilege is changed in one SET on the level column at its row index;
            // Integer.parseInt relies on the oidIndex set by getPrivilegesLevel.
            pdu.add(new VariableBinding(new OID(getPrivilegesLevelOID()).append(Integer.parseInt(known.getOidIndex())),
                    new Integer32(level)));
        }
        // An empty container sends no request.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    /** Applies (commits) the candidate configuration. */
    @Override
    public void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        // Apply with an empty parameter map; the actual operation is the subclass's processConfig.
        processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.apply);
    }

    /** Commits the configuration when the module commits after each change. */
    public void setAutoCommitConfig(SnmpParams snmpParams) throws CyberixException {
        // Commits only while the shared ServerLtp8xHandler flag is set; otherwise nothing is sent.
        if (ServerLtp8xHandler.isLtpNAutoCommit()) {
            autoCommitConfigAll(snmpParams);
        }
    }

    /** Stores the applied configuration (confirm). */
    public void setSaveConfigToFlash(SnmpParams snmpParams) throws CyberixException {
        // Confirm, again with an empty parameter map.
        processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.confirm);
    }

    private Map<String, PropItem> getValues(SnmpParams snmpParams, Map<String, OID> oids) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        // A null or empty OID map returns an empty result without contacting the device.
        if (oids == null || oids.isEmpty()) {
            return result;
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // OIDs go into the PDU in the map's iteration order, and the response is read back by
        // position in that same order, so the i-th binding belongs to the i-th name.
        for (OID oid : oids.values()) {
            pdu.add(new VariableBinding(oid));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        int i = 0;
        for (String name : oids.keySet()) {
            // A missing binding or an SNMP exception value gives a null value rather than an
            // error; for example, oids {A, B} with B absent on the device give A=value and B=null.
            VariableBinding vb = i < sret.getPdu().size() ? sret.getPdu().get(i) : null;
            result.put(name, new PropItem(name, vb == null || vb.isException() ? null : vb.getVariable().toString()));
            i++;
        }
        return result;
    }

    // ---- helpers

    /** @return the ONT configuration table entry (index: channel, ONT id) */
    protected String getOntConfigEntry() {
        // These default table OIDs sit in protected methods, so a subclass can override them to
        // use other tables.
        return OidsLTP8x.ontConfigEntry;
    }

    /** @return the ONT state table entry (index: channel, ONT id) */
    protected String getOntStateEntry() {
        return OidsLTP8x.ontStateEntry;
    }

    /** @return the PON channel reconfigure column (index: device channel) */
    protected String getReconfigureChannelEntry() {
        return OidsLTP8x.reconfigureChannel;
    }

    /** @return the SNMP value of an item: by its type, else a number or a string */
    protected static Variable toVariable(PropItem item) {
        // A typed item is converted by the shared SNMP tools whenever they have a handler for its
        // type.
        if (item.getType() != null && ServerSnmpTools.createVariableHandler(item) != null) {
            return ServerSnmpTools.getValueByType(item);
        }
        String value = item.getValue() == null ? "" : item.getValue();
        // Untyped text of at most nine digits, with an optional minus sign, always fits in an int:
        // "42" becomes Integer32 42, while "1234567890" and a null value (sent as "") become
        // OctetStrings.
        return value.matches("-?\\d{1,9}") ? new Integer32(Integer.parseInt(value)) : new OctetString(value);
    }

    /**
     * Writes the container items: those named in oids to their OID, the others that carry an OID
     * (changed ones) as scalars.
     */
    protected void setNamedValues(SnmpParams snmpParams, Map<String, OID> oids, Map<String, PropItem> container, Logger logger)
            throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        Map<String, PropItem> others = new LinkedHashMap<>();
        for (PropItem item : container.values()) {
            // The name lookup wins: an item named in oids goes to that OID even when it also
            // carries an OID of its own.
            OID oid = oids.get(item.getName());
            if (oid != null) {
                vbs.add(new VariableBinding(oid, toVariable(item)));
            } else if (item.getOid() != null && !item.getOid().isEmpty()) {
                // Items with neither a named OID nor their own OID are not written.
                others.put(item.getName(), item);
            }
        }
        // Named values go out in one SET and the rest through setScalarsXmlParams as a separate
        // call, so if the second call fails the first stays written.
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
        if (!others.isEmpty()) {
            setScalarsXmlParams(snmpParams, others, logger, 0);
        }
    }

    private static Map<String, PropItem> containerOf(Function function) throws CyberixException {
        // A function yields its items in one of three ways: an SnmpFunction's container, a Map
        // object used as is, or a Collection rebuilt into a map.
        if (function instanceof SnmpFunction) {
            return ((SnmpFunction) function).getContainer();
        }
        Object object = function.getObject();
        if (object instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, PropItem> map = (Map<String, PropItem>) object;
            return map;
        }
        if (object instanceof Collection) {
            Map<String, PropItem> map = new LinkedHashMap<>();
            // Each element must be a PropItem, or a ClassCastException follows; when a name
            // repeats, the last item wins.
            for (Object o : (Collection<?>) object) {
                PropItem item = (PropItem) o;
                map.put(item.getName(), item);
            }
            return map;
        }
        // Any other object shape is refused.
        throw new SystemErrorException(null, new Object[]{"Wrong function type : " + function.getClass()});
    }

    /** @return one item a row of a table: name from the name column (or prefix + index), value from the value column */
    private List<PropItem> readLevels(SnmpParams snmpParams, String entry, int nameColumn, int valueColumn, String prefix)
            throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        // readRows gives each row keyed by its index OID, with its column values keyed by column
        // number.
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(entry)).entrySet()) {
            // Tables without a name column (nameColumn 0) name rows by prefix plus index: prefix
            // "ONT " and index 3.12 give "ONT 3.12".
            String name = nameColumn > 0 ? str(row.getValue(), nameColumn) : prefix + row.getKey();
            PropItem item = new PropItem(name, str(row.getValue(), valueColumn));
            item.setOidIndex(row.getKey().toString());
            // id holds only the last sub-id of the index, while oidIndex keeps the full index.
            item.setId(row.getKey().last());
            result.add(item);
        }
        return result;
    }

    /** Writes the levels of the function items (row by the OID index, else by name). */
    private void writeLevels(SnmpParams snmpParams, String entry, int nameColumn, int valueColumn, String prefix,
            Function function) throws CyberixException {
        // The table is read first, so items without an oidIndex can be matched to a row by name.
        Map<String, PropItem> known = new HashMap<>();
        for (PropItem item : readLevels(snmpParams, entry, nameColumn, valueColumn, prefix)) {
            known.put(item.getName(), item);
        }
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : containerOf(function).values()) {
            String index = item.getOidIndex();
            // An item with its own oidIndex skips the lookup; an unknown name throws before any
            // SET is sent.
            if (index == null || index.isEmpty()) {
                PropItem row = known.get(item.getName());
                if (row == null) {
                    throw new CyberixException("Unknown logging entry " + item.getName());
                }
                index = row.getOidIndex();
            }
            // Example: entry E, value column 3, index 7 and value 4 set E.3.7 to Integer32 4.
            vbs.add(new VariableBinding(new OID(entry + "." + valueColumn + "." + index), new Integer32(item.getValueAsInt())));
        }
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    private void action(SnmpParams snmpParams, OID oid) throws CyberixException {
        // A device action is triggered by writing 1 to its OID.
        snmpSet(snmpParams, new VariableBinding(oid, new Integer32(1)));
    }

    // ---- OLT state

    /** Role (active/backup) of the OLT. */
    public Object acquireRoleInfo(SnmpParams snmpParams) throws CyberixException {
        // As with every getValues call, the result holds a null value for each OID the device does
        // not answer.
        return getValues(snmpParams, OidsLTP8x.roleInfo);
    }

    /** ONT firmware auto update flags. */
    public Map<String, PropItem> getAutoUpdateOntFlags(SnmpParams snmpParams) throws CyberixException {
        return getValues(snmpParams, OidsLTP8x.autoUpdateOntFlags);
    }

    /** Configuration change counters. */
    public Map<String, PropItem> getChangeCounters(SnmpParams snmpParams) throws CyberixException {
        return getValues(snmpParams, OidsLTP8x.changeCounters);
    }

    /** DHCP sessions of a PON channel (GUI number). */
    public List<DHCPSessionInfo> getDHCPSessions(SnmpParams snmpParams, int channel) throws CyberixException {
        List<DHCPSessionInfo> result = new ArrayList<>();
        OID entry = new OID(OidsLTP8x.dhcpSessionEntry);
        // The GUI channel is converted once and compared with the first index sub-id; the whole
        // table is walked and filtered locally.
        int deviceChannel = getPonChannelIdFromGui(channel);
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, entry).entrySet()) {
            // Rows with a shorter index or another channel are skipped.
            if (row.getKey().size() < 2 || row.getKey().get(0) != deviceChannel) {
                continue;
            }
            Map<Integer, Variable> r = row.getValue();
            DHCPSessionInfo info = new DHCPSessionInfo();
            // Results carry the GUI channel number that was passed in, not the device number.
            info.setChannel(channel);
            info.setOntId(num(r, 2));
            info.setSerial(str(r, 3));
            info.setPort(num(r, 4));
            info.setClientMac(str(r, 5));
            info.setVid(num(r, 6));
            info.setIpAddress(str(r, 7));
            info.setServerIp(str(r, 8));
            info.setLeaseTime(num(r, 9));
            result.add(info);
        }
        return result;
    }

    /** External ONT firmware server settings. */
    public Object getExternalFirmwareServer(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return getValues(snmpParams, OidsLTP8x.externalFwServer);
    }

    /** Writes the external ONT firmware server settings. */
    public void setExternalFirmwareServer(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        setNamedValues(snmpParams, OidsLTP8x.externalFwServer, container, logger);
    }

    // ---- logging

    /** Logging settings of the modules (name = module, value = level). */
    public Object getGeneralLoggingConfigList(SnmpObj snmpObj, Function function, Logger logger) throws CyberixException {
        // Module table: name in column 2, level in column 3.
        return readLevels(snmpObj.getSnmpParams(), OidsLTP8x.loggingModuleEntry, 2, 3, null);
    }

    /** Writes the logging settings of the modules. */
    public void setGeneralLoggingConfigList(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        writeLevels(snmpParams, OidsLTP8x.loggingModuleEntry, 2, 3, null, function);
    }

    /** Logging settings. */
    public Object getLoggingConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return getValues(snmpParams, OidsLTP8x.loggingConfig);
    }

    /** Writes the logging settings. */
    public void setLoggingConfig(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setNamedValues(snmpParams, OidsLTP8x.loggingConfig, containerOf(function), logger);
    }

    /** ONT logging settings (name = "ONT channel.id"). */
    public Object getOntLoggingConfigList(SnmpParams snmpParams, Function function) throws CyberixException {
        // The ONT and PON port tables have no name column, so their rows are named by prefix plus
        // index, and the level is column 2.
        return readLevels(snmpParams, OidsLTP8x.loggingOntEntry, 0, 2, "ONT ");
    }

    /** Writes the ONT logging settings. */
    public void setOntLoggingConfig(SnmpParams snmpParams, Function function) throws CyberixException {
        writeLevels(snmpParams, OidsLTP8x.loggingOntEntry, 0, 2, "ONT ", function);
    }

    /** PON port logging settings (name = "PON port N"). */
    public Object getPonPortLoggingConfigList(SnmpParams snmpParams) throws CyberixException {
        return readLevels(snmpParams, OidsLTP8x.loggingPonPortEntry, 0, 2, "PON port ");
    }

    /** Writes the PON port logging settings. */
    public void setPonPortLoggingConfig(SnmpParams snmpParams, Function function) throws CyberixException {
        writeLevels(snmpParams, OidsLTP8x.loggingPonPortEntry, 0, 2, "PON port ", function);
    }

    /** Writes the syslog settings. */
    public void setSyslog(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        // Syslog settings are written exactly like the other logging settings, through the same
        // named OIDs.
        setLoggingConfig(snmpParams, function, logger);
    }

    // ---- ONTs

    /** ONT configuration list of the OLT. */
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, EmsSessionType session) throws CyberixException {
        List<OntCommonObj> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(getOntConfigEntry())).entrySet()) {
            // Rows whose index lacks either the channel or the ONT id are skipped.
            if (row.getKey().size() < 2) {
                continue;
            }
            NtpObj ont = new NtpObj();
            ont.setSlotNumber(0);
            // The first index sub-id is converted to the GUI channel; the second is the ONT id.
            ont.setCfgTreeId(getPonChannelIdFromDevice(row.getKey().get(0)));
            ont.setCfgId(row.getKey().get(1));
            // Column 2 fills both the serial number and the PON MAC field.
            ont.setSerialNumber(str(row.getValue(), 2));
            ont.setPonMac(str(row.getValue(), 2));
            ont.setDescription(str(row.getValue(), 3));
            ont.setPonDevIP(snmpParams.getAddress());
            // Every row read here has a configuration; the slot is always 0, and the device IP is
            // the SNMP target address.
            ont.setHaveConfig(true);
            result.add(ont);
        }
        return result;
    }

    @Override
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, PonDeviceObj<? extends OntCommonObj> ponDeviceObj,
            int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // Delegates using only the SNMP target and the session type; the list comes entirely from
        // the device's configuration table.
        return getGlobalConfigList(snmpParams, emsSessionType);
    }

    /**
     * Reads the firmware version (parsed by the parser of the device type) and the ONT configuration
     * and state lists of the OLT into its object. A device that gives no firmware revision fails
     * the sync.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncGeneral(SnmpObj snmpObj, Logger logger, ProcessContext context) throws CyberixException {
        String rev = getFirmwareRevision(snmpObj, logger, EmsSessionType.HANDLERS);
        // A null or empty revision stops the sync before any ONT data is read.
        if (rev == null || rev.isEmpty()) {
            throw new CyberixException("No firmware revision from " + snmpObj.getName() + " (" + snmpObj.getIpAddress() + ")");
        }
        VersionParser parser = DeviceParserVersionPool.getInstance().getParser(snmpObj.getType());
        // When there is no parser for the device type, the generic Version.parse is used.
        snmpObj.setRealVersion(parser == null ? Version.parse(rev, false, null) : parser.parse(rev, snmpObj.getFullObjType(), logger));
        logger.info("Sync of %s: firmware %s, version %s", snmpObj.getName(), rev, snmpObj.getRealVersion());
        if (snmpObj instanceof PonDeviceObj) {
            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;
            // Configurations are read first, then each ONT's state with its own GET, so sync time
            // grows with the ONT count, and one failing GET aborts the whole sync.
            List<OntCommonObj> configs = getGlobalConfigList(snmpObj.getSnmpParams(), EmsSessionType.HANDLERS);
            List<OntCommonObj> states = new ArrayList<>();
            for (OntCommonObj ont : configs) {
                syncSingleOnt(snmpObj.getSnmpParams(), ont, logger);
                // Only ONTs that have a state row go into the state list; both lists share the
                // same ONT objects.
                if (ont.isHaveStatus()) {
                    states.add(ont);
                }
            }
            // The device's lists are replaced only after every ONT read has succeeded.
            ponObj.setGlobalNteConfigList(configs);
            ponObj.setGlobalNteStateList(states);
            logger.debug("Sync of %s: %d ONT configurations, %d ONT states", snmpObj.getName(), configs.size(), states.size());
        }
    }

    /** Re-reads the state of one ONT (by its channel and id) into ont. */
    @Override
    public void syncSingleOnt(SnmpParams snmpParams, OntCommonObj ont, Logger logger) throws CyberixException {
        // The stored channel is a GUI number and must be converted before the OIDs are built.
        int channel = getPonChannelIdFromGui(ont.getCfgTreeId());
        String e = getOntStateEntry();
        // Columns 2 to 6 of the state row are fetched in one GET, indexed by device channel and
        // then ONT id.
        Variable[] v = snmpGet(snmpParams, oid(e, 2, channel, ont.getCfgId()), oid(e, 3, channel, ont.getCfgId()),
                oid(e, 4, channel, ont.getCfgId()), oid(e, 5, channel, ont.getCfgId()), oid(e, 6, channel, ont.getCfgId()));
        // No value in column 2 means no state row: the ONT is marked as having no status, and its
        // other fields keep their old values.
        if (v[0] == null) {
            ont.setHaveStatus(false);
            return;
        }
        ont.setHaveStatus(true);
        ont.setStateTreeId(ont.getCfgTreeId());
        ont.setStateId(ont.getCfgId());
        if (v[1] != null) {
            // The device number is matched against the NtpStates ordinals, so 2 gives the third
            // constant; a number outside that range leaves the previous state.
            for (NtpStates state : NtpStates.values()) {
                if (state.ordinal() == v[1].toInt()) {
                    ont.setState(state);
                }
            }
        }
        ont.setFwRevision(v[2] == null ? null : v[2].toString());
        ont.setHwVersion(v[3] == null ? null : v[3].toString());
        // RSSI arrives in tenths: -215 gives -21.5.
        ont.setRSSI(v[4] == null ? null : v[4].toInt() / 10.0);
        // The last-active time is the moment of this read, not a device value.
        ont.setLastActive(new java.util.Date());
    }

    /** IGMP groups of the ONT of the container ("SerialNumber"). */
    public Map<String, PropItem> getOntIGMPGroups(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // The labels map to columns 2, 3 and 4 of the ONT's IGMP table, in order.
        return ontTable(snmpParams, OidsLTP8x.ontIgmpEntry, container, "Group", "Vlan", "Port");
    }

    /** MAC table of the ONT of the container ("SerialNumber"). */
    public Map<String, PropItem> getOntMacTable(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        return ontTable(snmpParams, OidsLTP8x.ontMacEntry, container, "Mac", "Vlan", "GemPort");
    }

    /** @return the rows of an ONT table as items "name.row" (columns 2, 3, 4) */
    private Map<String, PropItem> ontTable(SnmpParams snmpParams, String entry, Map<String, PropItem> container,
            String... names) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, ontActionOid(entry, container)).entrySet()) {
            for (int i = 0; i < names.length; i++) {
                // Item names join the column label with the row's last index sub-id; a row ending
                // in 4 gives "Group.4", "Vlan.4" and "Port.4".
                String name = names[i] + "." + row.getKey().last();
                result.put(name, new PropItem(name, str(row.getValue(), i + 2)));
            }
        }
        return result;
    }

    /** PPPoE sessions (of the ONT of the container when it names one). */
    public Object getPPPoESessions(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // When no serial comes from the container, every session is returned; otherwise the column
        // 2 serial must match, ignoring case.
        String serial = container == null ? null : containerSerial(container);
        List<Map<String, PropItem>> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP8x.pppoeSessionEntry)).entrySet()) {
            Map<Integer, Variable> r = row.getValue();
            if (serial != null && !serial.equalsIgnoreCase(str(r, 2))) {
                continue;
            }
            Map<String, PropItem> session = new LinkedHashMap<>();
            // The first index sub-id is the device channel, reported as its GUI number.
            session.put("Channel", new PropItem("Channel", String.valueOf(getPonChannelIdFromDevice(row.getKey().get(0)))));
            session.put("Serial", new PropItem("Serial", str(r, 2)));
            session.put("ClientMac", new PropItem("ClientMac", str(r, 3)));
            session.put("SessionId", new PropItem("SessionId", str(r, 4)));
            session.put("Vlan", new PropItem("Vlan", str(r, 5)));
            session.put("Duration", new PropItem("Duration", str(r, 6)));
            result.add(session);
        }
        return result;
    }

    // ---- PON channels and SFP

    /** SFP data of the PON channels: items "column.channel" (GUI channel numbers). */
    public Map<String, PropItem> getSFPData(SnmpParams snmpParams) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP8x.sfpEntry)).entrySet()) {
            // Items are named by column label and GUI channel, e.g. "TXPOWER.0"; SFP_COLUMNS[i] is
            // read from column i+2, so PONPORTTYPE comes from column 9.
            int channel = getPonChannelIdFromDevice(row.getKey().get(0));
            for (int i = 0; i < SFP_COLUMNS.length; i++) {
                String name = SFP_COLUMNS[i] + "." + channel;
                result.put(name, new PropItem(name, str(row.getValue(), i + 2)));
            }
        }
        return result;
    }

    /**
     * The order must follow the device columns 2 to 9, because getSFPData maps them by position.
     */
    private static final String[] SFP_COLUMNS = {"SFPVENDOR", "SFPPRODUCTNUMBER", "SFPREVISION", "TXPOWER",
            "SFPTEMPERATURE", "SFPVOLTAGE", "SFPCURRENT", "PONPORTTYPE"};

    /** PON channel table: state, enabled status, ONT count and SFP data of each channel. */
    public Object getSfpDataTable2(SnmpParams snmpParams, FullNameObj type, boolean ltx) throws CyberixException {
        Map<String, Map<Integer, Variable>> columns = new HashMap<>();
        // Each state column is walked once and keyed by its last sub-id, which is the device
        // channel.
        for (Map.Entry<String, OID> column : getPonChannelStateOids().entrySet()) {
            Map<Integer, Variable> values = new HashMap<>();
            for (VariableBinding vb : getBulkList(snmpParams, column.getValue())) {
                values.put(vb.getOid().last(), vb.getVariable());
            }
            columns.put(column.getKey(), values);
        }
        Map<Integer, Map<Integer, Variable>> sfp = new HashMap<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP8x.sfpEntry)).entrySet()) {
            // SFP rows are keyed by the first index sub-id, the device channel.
            sfp.put(row.getKey().get(0), row.getValue());
        }
        Map<Integer, Variable> ponTypes = new HashMap<>();
        // PON port types are read only for LTX, from column 1 of the LTX PON port config table.
        if (ltx) {
            for (VariableBinding vb : getBulkList(snmpParams, oid(OidsLTP16n.oltNgPonPortConfigPonType, 1))) {
                ponTypes.put(vb.getOid().last(), vb.getVariable());
            }
        }
        List<SfpDataInfo> result = new ArrayList<>();
        int count = getPonPortCount(type == null ? null : type.getSubtype());
        // The output always has one entry per port of the model, in GUI order from 0, whether or
        // not the device answered for that port.
        for (int gui = 0; gui < count; gui++) {
            int device = getPonChannelIdFromGui(gui);
            SfpDataInfo info = new SfpDataInfo();
            info.setSLOT(0);
            info.setID(gui);
            // The keys "State", "Enabled" and "OntCount" must match the names returned by
            // getPonChannelStateOids. A missing value gives an unknown state, no enabled status,
            // or an ONT count of -1.
            Variable state = columns.getOrDefault("State", Map.of()).get(device);
            info.setSTATE(state == null ? PonChannelState.unknown : convertChannelState(state.toInt()));
            Variable enabled = columns.getOrDefault("Enabled", Map.of()).get(device);
            if (enabled != null) {
                info.setENABLE(getPonChannelEnabledStatus(enabled.toInt()));
            }
            Variable onts = columns.getOrDefault("OntCount", Map.of()).get(device);
            info.setONTCOUNT(onts == null ? -1 : onts.toInt());
            Map<Integer, Variable> s = sfp.get(device);
            // The SFP fields are filled only when the channel has an SFP row; the PON port type is
            // never taken from that row here.
            if (s != null) {
                info.setSFPVENDOR(str(s, 2));
                info.setSFPPRODUCTNUMBER(str(s, 3));
                info.setSFPREVISION(str(s, 4));
                info.setTXPOWER(str(s, 5));
                info.setSFPTEMPERATURE(str(s, 6));
                info.setSFPVOLTAGE(str(s, 7));
                info.setSFPCURRENT(str(s, 8));
            }
            Variable ponType = ponTypes.get(device);
            if (ltx && ponType != null) {
                info.setPONPORTTYPE(PonPortType.getTypeByNumber(ponType.toInt()));
            }
            result.add(info);
        }
        return result;
    }

    /** Writes the PON type of a PON port (GUI number) of an LTX; GET_SFP_DATA_TABLE_LTX reads it back. */
    public void setPonPortType(SnmpParams snmpParams, PonPortTypeInfo port) throws CyberixException {
        // Column 1, indexed by the device channel, receives the number of the chosen PonPortType.
        snmpSet(snmpParams, new VariableBinding(oid(OidsLTP16n.oltNgPonPortConfigPonType, 1, getPonChannelIdFromGui(port.getPort())),
                new Integer32(port.getPonType().getNumber())));
    }

    // ---- local users

    /** Local users of the OLT (name = login, value = priority, id = device index). */
    public Object getUserList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP8x.userEntry)).entrySet()) {
            // Login from column 2 and priority from column 4; the password column 3 is not read.
            PropItem item = new PropItem(str(row.getValue(), 2), str(row.getValue(), 4));
            item.setId(row.getKey().last());
            item.setOidIndex(String.valueOf(row.getKey().last()));
            result.add(item);
        }
        return result;
    }

    /** @return the device index of a user: userId when positive, else found by name */
    @SuppressWarnings("unchecked")
    private int userIndex(SnmpParams snmpParams, int userId, String userName, Logger logger) throws CyberixException {
        // A positive id is used as the device index without checking that the row exists; 0 or a
        // negative id triggers a lookup by exact name.
        if (userId > 0) {
            return userId;
        }
        for (PropItem item : (List<PropItem>) getUserList(snmpParams, logger)) {
            if (item.getName() != null && item.getName().equals(userName)) {
                return item.getId();
            }
        }
        throw new CyberixException("User " + userName + " not found on " + snmpParams.getAddress());
    }

    /** Permissions of a local user: the items of the XML description that carry an OID, read for the user index. */
    public Object getUserPermissions(SnmpParams snmpParams, int userId, String userName, Logger logger, Collection<PropItem> xmlContainer) throws CyberixException {
        int index = userIndex(snmpParams, userId, userName, logger);
        // The XML items are filled in place with the user index appended to their OIDs, and the
        // same collection is returned.
        getIndexedItems(snmpParams, xmlContainer, index(index));
        return xmlContainer;
    }

    /** Writes the changed permissions (items with an OID) of a local user. */
    public void setUserPermissions(SnmpParams snmpParams, int userId, String userName, Map<String, PropItem> container, Logger logger) throws CyberixException {
        setIndexedItems(snmpParams, container.values(), index(userIndex(snmpParams, userId, userName, logger)));
    }

    /** Adds a local user with the first free index; the priority is a number (null: 0). */
    @Override
    @SuppressWarnings("unchecked")
    public void setAddUser(SnmpParams snmpParams, String userName, String password, Object priority, Logger logger) throws CyberixException {
        // The new index is one above the largest existing id, and at least 1: ids 1, 2 and 5 give
        // 6.
        int index = 1;
        for (PropItem item : (List<PropItem>) getUserList(snmpParams, logger)) {
            // An exact, case-sensitive name match with an existing user throws before anything is
            // written.
            if (userName.equals(item.getName())) {
                throw new CyberixException("User " + userName + " already exists on " + snmpParams.getAddress());
            }
            index = Math.max(index, item.getId() + 1);
        }
        // A null or empty priority means 0; any other text must parse as an integer after
        // trimming, or a NumberFormatException is thrown.
        int level = priority == null || priority.toString().isEmpty() ? 0 : Integer.parseInt(priority.toString().trim());
        String e = OidsLTP8x.userEntry;
        // The row status (column 10, create-and-go) goes out together with the name, password and
        // priority in one SET, so the row is created complete.
        snmpSet(snmpParams, new VariableBinding(oid(e, 10, index), new Integer32(ROW_CREATE_AND_GO)),
                new VariableBinding(oid(e, 2, index), new OctetString(userName)),
                new VariableBinding(oid(e, 3, index), new OctetString(password == null ? "" : password)),
                new VariableBinding(oid(e, 4, index), new Integer32(level)));
    }

    /** Deletes a local user. */
    public void setDeleteUser(SnmpParams snmpParams, int userId, String userName, Logger logger) throws CyberixException {
        int index = userIndex(snmpParams, userId, userName, logger);
        // Sets the row status column to destroy at the resolved index.
        snmpSet(snmpParams, new VariableBinding(oid(OidsLTP8x.userEntry, 10, index), new Integer32(ROW_DESTROY)));
    }

    /** Changes the password of a local user. */
    public void setChangeUserPassword(SnmpParams snmpParams, int userId, String oldPassword, String password, Logger logger, String userName) throws CyberixException {
        int index = userIndex(snmpParams, userId, userName, logger);
        // Only the password column 3 of the resolved row is written.
        snmpSet(snmpParams, new VariableBinding(oid(OidsLTP8x.userEntry, 3, index), new OctetString(password == null ? "" : password)));
    }

    // ---- actions

    /** Drops the candidate configuration. */
    public void rollbackCandidateConfig(SnmpParams snmpParams) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.cfgRollback));
    }

    /**
     * Starts the firmware update of the OLT; "FilePath" of the container holds the server and the
     * file name, separated by a space.
     */
    public void setCommandUpdateFW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        PropItem path = container.get("FilePath");
        // After trimming the ends, "FilePath" must split on single spaces into exactly two parts:
        // "srv image.bin" passes, while "srv  image.bin" with two spaces gives three parts and is
        // refused.
        String[] parts = path == null || path.getValue() == null ? new String[0] : path.getValue().trim().split(" ");
        if (parts.length != 2) {
            throw new CyberixException("Invalid file info '" + (path == null ? null : path.getValue()) + "'");
        }
        // Server and file name go out in one SET before the trigger; if the trigger fails, both
        // values stay written on the device.
        snmpSet(snmpParams, new VariableBinding(new OID(OidsLTP8x.fwUpdateServer), new OctetString(parts[0])),
                new VariableBinding(new OID(OidsLTP8x.fwUpdateFile), new OctetString(parts[1])));
        action(snmpParams, new OID(OidsLTP8x.fwUpdateAction));
    }

    /** Starts the firmware update of all ONTs. */
    public void setMassUpdateONTFirmware(SnmpParams snmpParams) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.massUpdateOntFw));
    }

    /** Resets the ONT of the container to its factory settings. */
    public void setOntFactorySettings(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        // ONT actions use the OID that ontActionOid builds from the ONT named in the container.
        action(snmpParams, ontActionOid(GponOids.ontOmciResetDefault, container));
    }

    /** Reboots the OLT. */
    public void setRebootDevice(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.rebootDevice));
    }

    /** Reconfigures all PON channels. */
    public void setReconfigureOLT(SnmpParams snmpParams) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.reconfigureOlt));
    }

    /** Reboots the ONT of the container. */
    public void setReloadOnt(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        action(snmpParams, ontActionOid(GponOids.ontReboot, container));
    }

    /** Re-reads the stored configuration. */
    public void setRereadConfigFromFlash(SnmpParams snmpParams) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.rereadConfig));
    }

    /** Updates the chip firmware of the OLT. */
    public void setUpdateOLTFirmware(SnmpParams snmpParams) throws CyberixException {
        action(snmpParams, new OID(OidsLTP8x.updateChipFw));
    }

    /** Updates the firmware of the ONT of the container. */
    public void setUpdateONT_FW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        action(snmpParams, ontActionOid(OidsLTP8x.ontFwUpdate, container));
    }

    /** Reconfigures one PON channel (GUI number). */
    public void setReconfigurePONChannel(SnmpParams snmpParams, int slot, int channel) throws CyberixException {
        // The slot is not part of the OID; only the device channel number indexes the reconfigure
        // column.
        action(snmpParams, oid(getReconfigureChannelEntry(), getPonChannelIdFromGui(channel)));
    }

    // ---- ONT configuration

    /** Deletes the configuration of an ONT. */
    public void deleteOntConfig(SnmpParams snmpParams, OntLocation ontLocation, Logger logger, EmsSessionType session) throws CyberixException {
        logger.debug("Delete ONT config %s", ontLocation);
        // Neither a device object nor a container is passed, so the index comes only from the
        // location, and a negative channel or id throws.
        int[] index = ontIndex(null, null, ontLocation);
        snmpSet(snmpParams, new VariableBinding(oid(getOntConfigEntry(), 10, index[0], index[1]), new Integer32(ROW_DESTROY)));
    }

    /** Deletes the configurations of ONTs. */
    public void deleteOntListConfig(SnmpParams snmpParams, Collection<OntCommonObj> ontList, int slot, EmsSessionType session, boolean showPause, Logger logger) throws CyberixException {
        // One SET per ONT; a failure stops the loop, and the deletions already made stay done.
        for (OntCommonObj ont : ontList) {
            OntLocation location = new OntLocation(ont.getSerialNumber(), slot, ont.getCfgTreeId(), ont.getCfgId());
            deleteOntConfig(snmpParams, location, logger, session);
        }
    }

    /**
     * Adds an ONT configuration: "Channel" (GUI number), "Id" and the serial of the container; the
     * other items that carry an OID are written by setOntConfig, which follows the add.
     */
    public void addOntConfig(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session) throws CyberixException {
        String serial = containerSerial(container);
        // The serial is required, because it is the value that creates the row.
        if (serial == null) {
            throw new CyberixException("ONT serial number wasn't specified.");
        }
        // The GUI channel is converted to device numbering, and the row is created with its status
        // and serial in one SET.
        int channel = getPonChannelIdFromGui(getPropItemValueAsInt(container, "Channel"));
        int id = getPropItemValueAsInt(container, "Id");
        snmpSet(snmpParams, new VariableBinding(oid(getOntConfigEntry(), 10, channel, id), new Integer32(ROW_CREATE_AND_GO)),
                new VariableBinding(oid(getOntConfigEntry(), 2, channel, id), new OctetString(serial)));
    }

    /**
     * @return the device channel and ONT id of the container ("Channel", "Id"), else of the ONT of
     *         the location's serial in the configuration list of the last sync, else of the location
     */
    private int[] ontIndex(SnmpObj snmpObj, Map<String, PropItem> ontConfig, OntLocation ontLocation) throws CyberixException {
        // First source: the container itself. For example, Channel=1 and Id=5 give {device number
        // of channel 1, 5}.
        if (ontConfig != null && ontConfig.containsKey("Channel") && ontConfig.containsKey("Id")) {
            return new int[]{getPonChannelIdFromGui(getPropItemValueAsInt(ontConfig, "Channel")), getPropItemValueAsInt(ontConfig, "Id")};
        }
        // Second source: an ONT with the location's serial in the configuration list of the last
        // sync; this needs a PonDeviceObj and a non-null serial.
        OntCommonObj ont = snmpObj instanceof PonDeviceObj && ontLocation != null && ontLocation.getSerialNumber() != null
                ? ((PonDeviceObj<?>) snmpObj).getOntFromCfgListByMAC(ontLocation.getSerialNumber()) : null;
        if (ont != null) {
            return new int[]{getPonChannelIdFromGui(ont.getCfgTreeId()), ont.getCfgId()};
        }
        // Last source: the location's own channel and id, both of which must be non-negative.
        if (ontLocation == null || ontLocation.getChannelId() < 0 || ontLocation.getOntId() < 0) {
            throw new CyberixException("ONT channel and id weren't specified.");
        }
        return new int[]{getPonChannelIdFromGui(ontLocation.getChannelId()), ontLocation.getOntId()};
    }

    /** Refuses an ONT id that another ONT holds on the channel of the configuration (when it names one). */
    @Override
    public void checkOntID(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            String ontSerial, int slotNumber, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // Without both "Channel" and "Id", nothing is checked.
        if (!ontConfig.containsKey("Channel") || !ontConfig.containsKey("Id")) {
            return;
        }
        int[] index = ontIndex(snmpObj, ontConfig, null);
        // Reads the serial column 2 of the target row.
        Variable holder = snmpGet(snmpParams, oid(getOntConfigEntry(), 2, index[0], index[1]))[0];
        // An empty row, or the same serial in any letter case, passes; a different serial throws
        // and names the GUI channel.
        if (holder != null && !holder.toString().isEmpty() && !holder.toString().equalsIgnoreCase(ontSerial)) {
            throw new CyberixException("ONT id " + index[1] + " of channel " + getPonChannelIdFromDevice(index[0])
                    + " is taken by " + holder + " on " + snmpParams.getAddress());
        }
    }

    /** Writes the changed items (with an OID) of an ONT configuration, indexed by channel and id. */
    @Override
    public void setOntConfig(SnmpObj snmpObj, FullNameObj fullDeviceType, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            OntLocation ontLocation, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        int[] index = ontIndex(snmpObj, ontConfig, ontLocation);
        // Each item that has an OID gets the device channel and ONT id appended as its index.
        setIndexedItems(snmpParams, ontConfig.values(), index(index[0], index[1]));
    }

    /** Reads the items (with an OID) of an ONT configuration, indexed by the channel and id of the location. */
    @Override
    public void getOntConfigPon(SnmpObj snmpObj, FullNameObj slotType, ISnmpOntSerial serial, OntLocation ontLocation,
            Map<String, PropItem> mapContainer, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // No config map is passed, so the index comes from the sync list or from the location.
        int[] index = ontIndex(snmpObj, null, ontLocation);
        getIndexedItems(snmpObj.getSnmpParams(), mapContainer.values(), index(index[0], index[1]));
    }

    /** Reads the parameters of a profile: the items of its parameters file, each OID followed by the profile index. */
    @Override
    public Map<String, PropItem> getProfileParams(SnmpParams snmpParams, ProfileType profileType, Profile profile,
            Logger logger, FullNameObj objFullName) throws CyberixException {
        // Item definitions are loaded from the profile type's parameters file, then read with the
        // profile index appended.
        Collection<PropItem> items = FileTools.getProperties(profileType.getParamsFileName(), logger, objFullName);
        getIndexedItems(snmpParams, items, index(profile.getIndex()));
        // Results are keyed by item name; when a name repeats, the last item wins.
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (PropItem item : items) {
            result.put(item.getName(), item);
        }
        return result;
    }

    /** Writes the changed parameters of a profile: each OID followed by the profile index. */
    @Override
    public void setProfileParams(SnmpParams snmpParams, int profileIndex, Map<String, PropItem> container,
            Logger logger) throws CyberixException {
        // Uses the same index scheme as getProfileParams, the profile index appended to each OID.
        setIndexedItems(snmpParams, container.values(), index(profileIndex));
    }

    /** WAN counters of the ONT of the function. */
    public Collection<PropItem> getOntWanCounters(SnmpParams snmpParams, OntFunction function, Logger logger) throws CyberixException {
        List<PropItem> result = new ArrayList<>();
        // Counter names are walked under the ONT serial's index, and each value is then fetched
        // with its own GET at the same last sub-id, so N counters cost N+1 requests; a missing
        // value gives null.
        OID values = serialOid(OidsLTP8x.ontWanCounterValue, function.getSerialNumber());
        for (VariableBinding vb : getBulkList(snmpParams, serialOid(OidsLTP8x.ontWanCounterName, function.getSerialNumber()))) {
            Variable v = snmpGet(snmpParams, new OID(values).append(vb.getOid().last()))[0];
            result.add(new PropItem(vb.getVariable().toString(), v == null ? null : v.toString()));
        }
        return result;
    }

    /** Service data of an ONT: the items that carry an OID, read for the ONT serial. */
    public Collection<PropItem> getOntServiceData(SnmpParams snmpParams, String ontSerial, Collection<PropItem> container, Logger logger, EmsSessionType session) throws CyberixException {
        for (PropItem item : container) {
            if (item.getOid() == null || item.getOid().isEmpty()) {
                continue;
            }
            // Items without an OID are left untouched, and a missing value sets notFound instead
            // of throwing; the container is updated in place and returned.
            Variable v = snmpGet(snmpParams, serialOid(item.getOid(), ontSerial))[0];
            if (v == null) {
                item.setNotFound(true);
            } else {
                ServerSnmpTools.setValue(item, v);
            }
        }
        return container;
    }

    // ---- NTP

    /** NTP settings. */
    public Map<String, PropItem> getNTPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        // NTP settings use the same named-OID read as the other scalar groups, with null for each
        // value the device does not answer.
        return getValues(snmpParams, OidsLTP8x.ntpConfig);
    }

    /** Writes the NTP settings. */
    public void setNTPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        // Named NTP items go out in one SET; other changed items with an OID are written
        // separately through setScalarsXmlParams.
        setNamedValues(snmpParams, OidsLTP8x.ntpConfig, container, logger);
    }
}
