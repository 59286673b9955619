package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.gpon.DHCPSessionInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.time.clockSync.SchTimeData;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.ServerLtp8xHandler;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the LTP OLTs. The model specific OIDs and value conversions come from
 * the subclasses ({@link SnmpLtp8x}, {@link SnmpLtp16n}, {@link SnmpLtp8n}). The general
 * parameters, the power supply, the privileges and the configuration operations (upload,
 * download, commit through the OMS configuration MIB) are read and written here; the operations
 * whose OIDs the server does not describe answer {@link NotImplementedException}.
 */
public abstract class SnmpLtp extends SnmpGPonHandler implements PonSyncEngine {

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
        Map<String, PropItem> result = getValues(snmpParams, getGeneralOids(type == null ? null : type.getSubtype()));
        if (container != null) {
            for (PropItem item : container.values()) {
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
        PropItem serial = container.get("SerialNumber");
        if (serial == null) {
            throw new CyberixException("Mac-address wasn't specified.");
        }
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
            for (VariableBinding vb : getBulkList(snmpParams, entry.getValue())) {
                String name = entry.getKey() + "." + vb.getOid().last();
                String lower = entry.getKey().toLowerCase();
                String value;
                if (lower.contains("type")) {
                    value = getPowerSupplyType(vb);
                } else if (lower.contains("voltage")) {
                    value = String.valueOf(vb.getVariable().toLong() * getVoltageMultiplier());
                } else if (lower.contains("current")) {
                    value = String.valueOf(vb.getVariable().toLong() * getCurrentMultiplier());
                } else {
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
        List<VariableBinding> names = getBulkList(snmpParams, getPrivilegesNameOID());
        for (VariableBinding nameVb : names) {
            int index = nameVb.getOid().last();
            String levelValue = getScalar(snmpParams, new OID(getPrivilegesLevelOID()).append(index));
            if (level < 0 || String.valueOf(level).equals(levelValue)) {
                String name = nameVb.getVariable().toString();
                PropItem item = new PropItem(name, levelValue);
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
        Map<String, PropItem> all = getPrivilegesLevel(snmpParams, -1);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (String name : container.keySet()) {
            PropItem known = all.get(name);
            if (known == null) {
                throw new CyberixException("Unknown privilege " + name);
            }
            pdu.add(new VariableBinding(new OID(getPrivilegesLevelOID()).append(Integer.parseInt(known.getOidIndex())),
                    new Integer32(level)));
        }
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }

    /** Applies (commits) the candidate configuration. */
    @Override
    public void autoCommitConfigAll(SnmpParams snmpParams) throws CyberixException {
        processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.apply);
    }

    /** Commits the configuration when the module commits after each change. */
    public void setAutoCommitConfig(SnmpParams snmpParams) throws CyberixException {
        if (ServerLtp8xHandler.isLtpNAutoCommit()) {
            autoCommitConfigAll(snmpParams);
        }
    }

    /** Stores the applied configuration (confirm). */
    public void setSaveConfigToFlash(SnmpParams snmpParams) throws CyberixException {
        processConfig(snmpParams, new HashMap<>(), OmsConfigOperation.confirm);
    }

    private Map<String, PropItem> getValues(SnmpParams snmpParams, Map<String, OID> oids) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        if (oids == null || oids.isEmpty()) {
            return result;
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (OID oid : oids.values()) {
            pdu.add(new VariableBinding(oid));
        }
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        int i = 0;
        for (String name : oids.keySet()) {
            VariableBinding vb = i < sret.getPdu().size() ? sret.getPdu().get(i) : null;
            result.put(name, new PropItem(name, vb == null || vb.isException() ? null : vb.getVariable().toString()));
            i++;
        }
        return result;
    }

    // ---- operations whose OIDs the server does not describe

    /** Role (active/backup) of the OLT. */
    public Object acquireRoleInfo(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: acquireRoleInfo"});
    }

    /** ONT firmware auto update flags. */
    public Map<String, PropItem> getAutoUpdateOntFlags(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getAutoUpdateOntFlags"});
    }

    /** Configuration change counters. */
    public Map<String, PropItem> getChangeCounters(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getChangeCounters"});
    }

    /** DHCP sessions of a PON channel. */
    public List<DHCPSessionInfo> getDHCPSessions(SnmpParams snmpParams, int channel) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getDHCPSessions"});
    }

    /** External ONT firmware server settings. */
    public Object getExternalFirmwareServer(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getExternalFirmwareServer"});
    }

    /** Writes the external ONT firmware server settings. */
    public void setExternalFirmwareServer(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setExternalFirmwareServer"});
    }

    /** Logging settings of the modules. */
    public Object getGeneralLoggingConfigList(SnmpObj snmpObj, Function function, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getGeneralLoggingConfigList"});
    }

    /** Writes the logging settings of the modules. */
    public void setGeneralLoggingConfigList(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setGeneralLoggingConfigList"});
    }

    /** Logging settings. */
    public Object getLoggingConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getLoggingConfig"});
    }

    /** Writes the logging settings. */
    public void setLoggingConfig(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setLoggingConfig"});
    }

    /** ONT logging settings. */
    public Object getOntLoggingConfigList(SnmpParams snmpParams, Function function) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getOntLoggingConfigList"});
    }

    /** Writes the ONT logging settings. */
    public void setOntLoggingConfig(SnmpParams snmpParams, Function function) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setOntLoggingConfig"});
    }

    /** PON port logging settings. */
    public Object getPonPortLoggingConfigList(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getPonPortLoggingConfigList"});
    }

    /** Writes the PON port logging settings. */
    public void setPonPortLoggingConfig(SnmpParams snmpParams, Function function) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setPonPortLoggingConfig"});
    }

    /** ONT configuration list of the OLT. */
    public List<OntCommonObj> getGlobalConfigList(SnmpParams snmpParams, EmsSessionType session) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getGlobalConfigList"});
    }

    /** IGMP groups of an ONT. */
    public Map<String, PropItem> getOntIGMPGroups(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getOntIGMPGroups"});
    }

    /** MAC table of an ONT. */
    public Map<String, PropItem> getOntMacTable(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getOntMacTable"});
    }

    /** PPPoE sessions. */
    public Object getPPPoESessions(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getPPPoESessions"});
    }

    /** SFP data. */
    public Map<String, PropItem> getSFPData(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getSFPData"});
    }

    /** SFP table. */
    public Object getSfpDataTable2(SnmpParams snmpParams, FullNameObj type, boolean ltx) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getSfpDataTable2"});
    }

    /** Local users of the OLT. */
    public Object getUserList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getUserList"});
    }

    /** Permissions of a local user. */
    public Object getUserPermissions(SnmpParams snmpParams, int userId, String userName, Logger logger, Collection<PropItem> xmlContainer) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getUserPermissions"});
    }

    /** Writes the permissions of a local user. */
    public void setUserPermissions(SnmpParams snmpParams, int userId, String userName, Map<String, PropItem> container, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setUserPermissions"});
    }

    /** Adds a local user. */
    public void setAddUser(SnmpParams snmpParams, String userName, String password, int priority, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setAddUser"});
    }

    /** Deletes a local user. */
    public void setDeleteUser(SnmpParams snmpParams, int userId, String userName, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setDeleteUser"});
    }

    /** Changes the password of a local user. */
    public void setChangeUserPassword(SnmpParams snmpParams, int userId, String oldPassword, String password, Logger logger, String userName) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setChangeUserPassword"});
    }

    /** Drops the candidate configuration. */
    public void rollbackCandidateConfig(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: rollbackCandidateConfig"});
    }

    /** Starts the firmware update of the OLT. */
    public void setCommandUpdateFW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setCommandUpdateFW"});
    }

    /** Starts the firmware update of all ONTs. */
    public void setMassUpdateONTFirmware(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setMassUpdateONTFirmware"});
    }

    /** Resets an ONT to its factory settings. */
    public void setOntFactorySettings(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setOntFactorySettings"});
    }

    /** Reboots the OLT. */
    public void setRebootDevice(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setRebootDevice"});
    }

    /** Reconfigures all PON channels. */
    public void setReconfigureOLT(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setReconfigureOLT"});
    }

    /** Reboots an ONT. */
    public void setReloadOnt(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setReloadOnt"});
    }

    /** Re-reads the stored configuration. */
    public void setRereadConfigFromFlash(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setRereadConfigFromFlash"});
    }

    /** Updates the chip firmware of the OLT. */
    public void setUpdateOLTFirmware(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setUpdateOLTFirmware"});
    }

    /** Updates the firmware of an ONT. */
    public void setUpdateONT_FW(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setUpdateONT_FW"});
    }

    /** Writes the syslog settings. */
    public void setSyslog(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setSyslog"});
    }

    /** Deletes the configuration of an ONT. */
    public void deleteOntConfig(SnmpParams snmpParams, OntLocation ontLocation, Logger logger, EmsSessionType session) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: deleteOntConfig"});
    }

    /** Deletes the configurations of ONTs. */
    public void deleteOntListConfig(SnmpParams snmpParams, Collection<OntCommonObj> ontList, int slot, EmsSessionType session, boolean showPause, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: deleteOntListConfig"});
    }

    /** Adds an ONT configuration. */
    public void addOntConfig(SnmpParams snmpParams, Map<String, PropItem> container, EmsSessionType session) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: addOntConfig"});
    }

    /** WAN counters of an ONT. */
    public Collection<PropItem> getOntWanCounters(SnmpParams snmpParams, OntFunction function, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getOntWanCounters"});
    }

    /** Reconfigures one PON channel. */
    public void setReconfigurePONChannel(SnmpParams snmpParams, int slot, int channel) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setReconfigurePONChannel"});
    }

    /** ONT firmware update schedule rules. */
    public Collection<SchFwNtpInfo> getSchFwNtpList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getSchFwNtpList"});
    }

    /** Writes an ONT firmware update schedule rule. */
    public void setSchRule(SnmpParams snmpParams, ProcessType processType, SchFwNtpInfo rule, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setSchRule"});
    }

    /** Time settings of the update schedule. */
    public SchTimeObj getSchTime(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getSchTime"});
    }

    /** Writes the time settings of the update schedule. */
    public void setSchTime(SnmpParams snmpParams, SchTimeData sntpData, SchTimeData schNtpData, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setSchTime"});
    }

    /** Service data of an ONT. */
    public Collection<PropItem> getOntServiceData(SnmpParams snmpParams, String ontSerial, Collection<PropItem> container, Logger logger, EmsSessionType session) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getOntServiceData"});
    }

    /** NTP settings. */
    public Map<String, PropItem> getNTPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: getNTPConfig"});
    }

    /** Writes the NTP settings. */
    public void setNTPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP: setNTPConfig"});
    }
}
