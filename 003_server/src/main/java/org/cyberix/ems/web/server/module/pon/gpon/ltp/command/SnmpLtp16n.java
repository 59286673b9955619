package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceInfo;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.firmware.LtpFirmwareInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the LTP-16N OLTs (also the base of LTP-8N and of the LTX family).
 * Configuration changes of these OLTs are made in a candidate configuration and take effect
 * after a commit.
 */
public class SnmpLtp16n extends SnmpLtp {

    /** Kind of a file transfer (ONT file transfer notifications). */
    public enum OperationType {
        upload(1), download(2);

        private final int number;

        OperationType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /** Kind of a transferred file. */
    public enum FileType {
        firmware(1), config(2), log(3);

        private final int number;

        FileType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /** State of a file transfer. */
    public enum OperationStatus {
        inProgress(1), ok(2), failed(3);

        private final int number;

        OperationStatus(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    private static final TreeMap<String, OID> GENERAL = new TreeMap<>();

    static {
        GENERAL.put("sysDescr", new OID("1.3.6.1.2.1.1.1.0"));
        GENERAL.put("sysUpTime", new OID("1.3.6.1.2.1.1.3.0"));
        GENERAL.put("sysName", new OID("1.3.6.1.2.1.1.5.0"));
        GENERAL.put("sysLocation", new OID("1.3.6.1.2.1.1.6.0"));
    }

    // ---- model values

    @Override
    protected PonChannelState convertChannelState(int number) {
        return PonChannelState.getByLtp8xNumber(number);
    }

    @Override
    protected float getVoltageMultiplier() {
        return 0.001f;
    }

    @Override
    protected float getCurrentMultiplier() {
        return 0.001f;
    }

    @Override
    protected int getPonPortCount(String subtype) {
        return 16;
    }

    @Override
    protected Map<String, OID> getPonChannelStateOids() {
        return new TreeMap<>();
    }

    @Override
    protected OnOffEnum getPonChannelEnabledStatus(int state) {
        return OnOffEnum.getByIdx(state);
    }

    @Override
    protected int getPonChannelEnabledValue(OnOffEnum enabled) {
        return enabled == OnOffEnum.on ? 1 : 0;
    }

    @Override
    protected int getPonChannelIdFromDevice(int index) {
        return index;
    }

    @Override
    protected int getPonChannelIdFromGui(int index) {
        return index;
    }

    /** The general parameters of the model (MIB-II system group). */
    @Override
    protected TreeMap<String, OID> getGeneralOids(String subtype) {
        return GENERAL;
    }

    @Override
    protected TreeMap<String, OID> getPowerSupplyOids() {
        return new TreeMap<>();
    }

    @Override
    protected String getPowerSupplyType(VariableBinding variableBinding) {
        return variableBinding.getVariable().toInt() == 0 ? "DC" : "AC";
    }

    @Override
    protected OID getPrivilegesNameOID() {
        throw new UnsupportedOperationException("LTP-N privileges table is not described");
    }

    @Override
    protected OID getPrivilegesLevelOID() {
        throw new UnsupportedOperationException("LTP-N privileges table is not described");
    }

    /** @return the front ports that may carry VLANs */
    protected List<String> getFrontPortList() {
        return new ArrayList<>();
    }

    /** @return the ports that may be multicast router ports */
    protected List<String> getMrouterPortList() {
        return new ArrayList<>();
    }

    @Override
    public void uploadConfig(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        SnmpOMShandler.getInstance().uploadConfig(snmpParams, container);
    }

    @Override
    public void processConfig(SnmpParams snmpParams, Map<String, PropItem> container,
            OmsConfigOperation omsConfigOperation) throws CyberixException {
        SnmpOMShandler.getInstance().processConfig(snmpParams, container, omsConfigOperation);
    }

    // ---- candidate configuration

    /** Commits the candidate configuration. */
    public void commitChanges(SnmpParams snmpParams) throws CyberixException {
        autoCommitConfigAll(snmpParams);
    }

    /** Commits the profile changes (the whole candidate configuration). */
    @Override
    public void autoCommitConfigProfile(SnmpParams snmpParams) throws CyberixException {
        autoCommitConfigAll(snmpParams);
    }

    /**
     * @return the items of the container that carry an OID, read from the device
     */
    public Map<String, PropItem> getInterfaceData(SnmpParams snmpParams, Map<String, PropItem> container)
            throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (PropItem item : container.values()) {
            if (item.getOid() != null && !item.getOid().isEmpty()) {
                OID oid = new OID(item.getOid());
                if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                    oid.append(item.getOidIndex());
                }
                item.setValue(getScalar(snmpParams, oid));
            }
            result.put(item.getName(), item);
        }
        return result;
    }

    // ---- operations whose OIDs the server does not describe

    /** Port settings. */
    public void setInterfaceData(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: setInterfaceData"});
    }

    /** Firmware images of the OLT. */
    public List<LtpFirmwareInfo> getFirmwareList(SnmpParams snmpParams) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: getFirmwareList"});
    }

    /** Chooses the firmware image started after reboot. */
    public void selectActiveFirmware(SnmpParams snmpParams, int image) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: selectActiveFirmware"});
    }

    /** Changes the serial number of a configured ONT. */
    public void editOntSerial(SnmpParams snmpParams, int channel, int ontId, String serial) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: editOntSerial"});
    }

    /** Services of an ONT. */
    public Object getOntServices(Ltp8xObj ltp, SnmpParams snmpParams, OntLocation ontLocation) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: getOntServices"});
    }

    /** @return true when the service exists on the ONT */
    public boolean isServiceExisting(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service,
            Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: isServiceExisting"});
    }

    /** Writes a service of an ONT. */
    public void setOntService(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service,
            boolean changingQuota) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: setOntService"});
    }

    /** Deletes a service of an ONT. */
    public void deleteOntService(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: deleteOntService"});
    }

    /** Services of an ONT template. */
    public Vector<TemplateServiceInfo> getTemplateServices(Ltp8xObj ltp, SnmpParams snmpParams, int templateId)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: getTemplateServices"});
    }

    /** Adds a service to an ONT template. */
    public void addTemplateService(SnmpParams snmpParams, TemplateServiceInfo service) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: addTemplateService"});
    }

    /** Changes a service of an ONT template. */
    public void editTemplateService(SnmpParams snmpParams, TemplateServiceInfo service, TemplateServiceInfo old)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: editTemplateService"});
    }

    /** Deletes a service of an ONT template. */
    public void deleteTemplateService(SnmpParams snmpParams, TemplateServiceInfo service) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: deleteTemplateService"});
    }

    /** Re-reads one ONT of the OLT. */
    public void syncSingleOnt(SnmpParams snmpParams, OntCommonObj ont, Ltp8xObj ltp, Logger logger) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"LTP-N: syncSingleOnt"});
    }
}
