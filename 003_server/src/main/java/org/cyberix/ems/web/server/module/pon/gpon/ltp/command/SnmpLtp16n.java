/*
 * Adapts the shared LTP SNMP logic to the 16-port model by supplying its OID tables, unit
 * multipliers and value conversions, and adds direct operations on firmware images, ONT serials,
 * ONT services and template services. Reads walk a table with readRows and pick columns by number
 * from each row. Writes collect VariableBindings and send them in one snmpSet, so related columns
 * change in a single request. Configuration upload and processing are passed to the SnmpOMShandler
 * singleton. Both commit entry points go through autoCommitConfigAll, so the whole candidate
 * configuration is committed at once.
 */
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
import org.cyberix.ems.web.server.snmp.ltp16n.OidsLTP16n;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of the LTP-16N OLTs (also the base of LTP-8N and of the LTX family).
 * Configuration changes of these OLTs are made in a candidate configuration and take effect
 * after a commit.
 */
public class SnmpLtp16n extends SnmpLtp {

    /** Kind of a file transfer (ONT file transfer notifications). */
    public enum OperationType {
        /**
         * getNumber returns the code given in brackets, which starts at 1, so it is always one
         * more than ordinal().
         */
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

    /**
     * The keys are property names. TreeMap iterates them alphabetically (sysDescr, sysLocation,
     * sysName, sysUpTime), not in insertion order. Each OID ends in .0, the instance of a scalar.
     * The map itself is returned by getGeneralOids rather than a copy, so any change to it is seen
     * by every instance.
     */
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
        // Channel state codes of this model use the LTP-8X numbering, so that lookup table is
        // reused.
        return PonChannelState.getByLtp8xNumber(number);
    }

    @Override
    protected float getVoltageMultiplier() {
        // The device reports voltage in thousandths, so the raw value is scaled by 0.001; for
        // example, a raw 12000 becomes 12.0.
        return 0.001f;
    }

    @Override
    protected float getCurrentMultiplier() {
        return 0.001f;
    }

    @Override
    protected int getPonPortCount(String subtype) {
        // The subtype is ignored; this model always reports 16 PON ports.
        return 16;
    }

    @Override
    protected Map<String, OID> getPonChannelStateOids() {
        return OidsLTP16n.ponChannelState;
    }

    @Override
    protected String getOntConfigEntry() {
        return OidsLTP16n.ontConfigEntry;
    }

    @Override
    protected String getOntStateEntry() {
        return OidsLTP16n.ontStateEntry;
    }

    @Override
    protected String getOntRenumberEntry() {
        return OidsLTP16n.ontRenumber;
    }

    @Override
    protected String getOntReconfigureEntry() {
        return OidsLTP16n.ontReconfigure;
    }

    @Override
    protected String getReconfigureChannelEntry() {
        return OidsLTP16n.reconfigureChannel;
    }

    @Override
    protected OnOffEnum getPonChannelEnabledStatus(int state) {
        return OnOffEnum.getByIdx(state);
    }

    @Override
    protected int getPonChannelEnabledValue(OnOffEnum enabled) {
        // on maps to 1, and every other value, including null, maps to 0.
        // getPonChannelEnabledStatus maps the number back through OnOffEnum.getByIdx.
        return enabled == OnOffEnum.on ? 1 : 0;
    }

    @Override
    protected int getPonChannelIdFromDevice(int index) {
        // Device and GUI channel numbers are identical, so no offset is applied in either
        // direction.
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
        return OidsLTP16n.powerSupply;
    }

    @Override
    protected String getPowerSupplyType(VariableBinding variableBinding) {
        // 0 means a DC supply; any other value is reported as AC.
        return variableBinding.getVariable().toInt() == 0 ? "DC" : "AC";
    }

    @Override
    protected OID getPrivilegesNameOID() {
        return OidsLTP16n.privilegesName;
    }

    @Override
    protected OID getPrivilegesLevelOID() {
        return OidsLTP16n.privilegesLevel;
    }

    /** @return the front ports that may carry VLANs */
    protected List<String> getFrontPortList() {
        // A new empty list is returned on each call, so this model offers no such ports unless a
        // subclass overrides it.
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
        // There is no partial commit; everything pending in the candidate configuration is
        // committed.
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
        // LinkedHashMap keeps the container's order. Items without an OID are still put into the
        // result, with their value untouched. A duplicate name keeps only the last item.
        Map<String, PropItem> result = new LinkedHashMap<>();
        for (PropItem item : container.values()) {
            if (item.getOid() != null && !item.getOid().isEmpty()) {
                OID oid = new OID(item.getOid());
                if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                    // The index is appended as further sub-identifiers; for example, OID "1.2.3"
                    // with index "4.5" is read as 1.2.3.4.5.
                    oid.append(item.getOidIndex());
                }
                // One GET per item. The value is set on the container's own item, so the caller's
                // container is updated as well.
                item.setValue(getScalar(snmpParams, oid));
            }
            result.put(item.getName(), item);
        }
        return result;
    }

    // ---- ports, firmware, ONTs and templates

    /** Writes the changed items of the container that carry an OID (followed by their OID index). */
    public void setInterfaceData(SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        List<VariableBinding> vbs = new ArrayList<>();
        for (PropItem item : container.values()) {
            // Only items flagged as changed are sent. If none are flagged, the emptiness check
            // below skips the request entirely.
            if (item.getOid() != null && !item.getOid().isEmpty() && item.isChangedValue()) {
                OID oid = new OID(item.getOid());
                if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                    oid.append(item.getOidIndex());
                }
                vbs.add(new VariableBinding(oid, toVariable(item)));
            }
        }
        if (!vbs.isEmpty()) {
            snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
        }
    }

    /** Firmware images of the OLT. */
    public List<LtpFirmwareInfo> getFirmwareList(SnmpParams snmpParams) throws CyberixException {
        List<LtpFirmwareInfo> result = new ArrayList<>();
        // Each row's key is its index, whose last sub-identifier is the image number. Column 2
        // holds the version, column 3 the running flag and column 4 the selected flag. Only the
        // value 1 counts as true.
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP16n.firmwareEntry)).entrySet()) {
            LtpFirmwareInfo info = new LtpFirmwareInfo();
            info.setImage(row.getKey().last());
            info.setVersion(str(row.getValue(), 2));
            info.setRunning(num(row.getValue(), 3) == 1);
            info.setSelected(num(row.getValue(), 4) == 1);
            result.add(info);
        }
        return result;
    }

    /** Chooses the firmware image started after reboot. */
    public void selectActiveFirmware(SnmpParams snmpParams, int image) throws CyberixException {
        // The image number is written as is, without checking it against getFirmwareList.
        snmpSet(snmpParams, new VariableBinding(new OID(OidsLTP16n.firmwareSelect), new Integer32(image)));
    }

    /** Changes the serial number of a configured ONT (GUI channel number). */
    public void editOntSerial(SnmpParams snmpParams, int channel, int ontId, String serial) throws CyberixException {
        // The serial is column 2 of the ONT config table, indexed by channel and then ONT id.
        snmpSet(snmpParams, new VariableBinding(oid(getOntConfigEntry(), 2, getPonChannelIdFromGui(channel), ontId),
                new OctetString(serial)));
    }

    /**
     * Builds entry.column.channel.ontId.serviceId, with the GUI channel converted to the device
     * channel.
     */
    private OID ontServiceOid(int column, OntLocation location, int serviceId) {
        return oid(OidsLTP16n.ontServiceEntry, column, getPonChannelIdFromGui(location.getChannelId()), location.getOntId(), serviceId);
    }

    /**
     * Reads three consecutive columns from the given start: the enabled flag, the cross-connect
     * profile and the DBA profile. ONT rows start at 2 (columns 2–4), while template rows start at
     * 4 (columns 4–6), matching the columns the write methods set.
     */
    private static TemplateServiceInfo service(int id, Map<Integer, Variable> row, int enabled) {
        TemplateServiceInfo info = new TemplateServiceInfo();
        info.setServiceId(id);
        info.setEnabled(num(row, enabled) == 1);
        info.setCrossConnectProfile(str(row, enabled + 1));
        info.setDbaProfile(str(row, enabled + 2));
        return info;
    }

    /** Services of an ONT. */
    public Object getOntServices(Ltp8xObj ltp, SnmpParams snmpParams, OntLocation ontLocation) throws CyberixException {
        Vector<TemplateServiceInfo> result = new Vector<>();
        OID entry = oid(OidsLTP16n.ontServiceEntry);
        // The whole service table of the OLT is walked and filtered locally, so the cost grows
        // with the number of services on every ONT, not just this one.
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, entry).entrySet()) {
            OID idx = row.getKey();
            // Only rows with a three-part index (channel, ONT, service) are considered; the third
            // part becomes the service id.
            if (idx.size() == 3 && idx.get(0) == getPonChannelIdFromGui(ontLocation.getChannelId())
                    && idx.get(1) == ontLocation.getOntId()) {
                result.add(service(idx.get(2), row.getValue(), 2));
            }
        }
        return result;
    }

    /** @return true when the service exists on the ONT */
    public boolean isServiceExisting(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service,
            Logger logger) throws CyberixException {
        // Column 10 is the column used to create and destroy rows. A null first value from the GET
        // is taken to mean the row does not exist.
        return snmpGet(snmpParams, ontServiceOid(10, ontLocation, service.getServiceId()))[0] != null;
    }

    /** Writes a service of an ONT; a service that does not exist yet is created. */
    public void setOntService(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service,
            boolean changingQuota) throws CyberixException {
        int id = service.getServiceId();
        List<VariableBinding> vbs = new ArrayList<>();
        // When changingQuota is true, the row is assumed to exist and only its columns are
        // rewritten. Otherwise the create request goes first in the same SET as the columns.
        if (!changingQuota) {
            vbs.add(new VariableBinding(ontServiceOid(10, ontLocation, id), new Integer32(ROW_CREATE_AND_GO)));
        }
        // Enabled is written as 1 and disabled as 2, the same coding that service() reads back,
        // where only 1 means enabled.
        vbs.add(new VariableBinding(ontServiceOid(2, ontLocation, id), new Integer32(service.isEnabled() ? 1 : 2)));
        vbs.add(new VariableBinding(ontServiceOid(3, ontLocation, id), new OctetString(nz(service.getCrossConnectProfile()))));
        vbs.add(new VariableBinding(ontServiceOid(4, ontLocation, id), new OctetString(nz(service.getDbaProfile()))));
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    /** Deletes a service of an ONT. */
    public void deleteOntService(SnmpParams snmpParams, OntLocation ontLocation, TemplateServiceInfo service)
            throws CyberixException {
        // Removes the row through the same column 10 used to create it.
        snmpSet(snmpParams, new VariableBinding(ontServiceOid(10, ontLocation, service.getServiceId()), new Integer32(ROW_DESTROY)));
    }

    /**
     * Null profile names are sent as empty OctetStrings, so OctetString never gets a null value.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /** Services of an ONT template (the rows whose template column is templateId). */
    public Vector<TemplateServiceInfo> getTemplateServices(Ltp8xObj ltp, SnmpParams snmpParams, int templateId)
            throws CyberixException {
        Vector<TemplateServiceInfo> result = new Vector<>();
        for (Map.Entry<OID, Map<Integer, Variable>> row : readRows(snmpParams, new OID(OidsLTP16n.templateServiceEntry)).entrySet()) {
            // Column 2 holds the owning template. The row index is just the service id (its last
            // sub-identifier), so a service id identifies one row across all templates.
            if (num(row.getValue(), 2) == templateId) {
                result.add(service(row.getKey().last(), row.getValue(), 4));
            }
        }
        return result;
    }

    /**
     * Creating also sets the row status and the owning template in columns 10 and 2. An edit
     * rewrites only columns 4–6, so it never moves a service to another template.
     */
    private void writeTemplateService(SnmpParams snmpParams, int templateId, TemplateServiceInfo service, boolean create)
            throws CyberixException {
        String e = OidsLTP16n.templateServiceEntry;
        int id = service.getServiceId();
        List<VariableBinding> vbs = new ArrayList<>();
        if (create) {
            vbs.add(new VariableBinding(oid(e, 10, id), new Integer32(ROW_CREATE_AND_GO)));
            vbs.add(new VariableBinding(oid(e, 2, id), new Integer32(templateId)));
        }
        vbs.add(new VariableBinding(oid(e, 4, id), new Integer32(service.isEnabled() ? 1 : 2)));
        vbs.add(new VariableBinding(oid(e, 5, id), new OctetString(nz(service.getCrossConnectProfile()))));
        vbs.add(new VariableBinding(oid(e, 6, id), new OctetString(nz(service.getDbaProfile()))));
        snmpSet(snmpParams, vbs.toArray(new VariableBinding[0]));
    }

    /** Adds a service to an ONT template. */
    public void addTemplateService(SnmpParams snmpParams, int templateId, TemplateServiceInfo service) throws CyberixException {
        writeTemplateService(snmpParams, templateId, service, true);
    }

    /** Changes a service of an ONT template; a changed service id moves the row. */
    public void editTemplateService(SnmpParams snmpParams, int templateId, TemplateServiceInfo service, TemplateServiceInfo old)
            throws CyberixException {
        // A changed id needs a new row, because the id is the row index. For example, with old id
        // 3 and new id 5, row 3 is destroyed and row 5 is created. These are two separate SETs, so
        // if the create fails, the old row is already gone. With a null old value or the same id,
        // the row is updated in place.
        if (old != null && old.getServiceId() != service.getServiceId()) {
            deleteTemplateService(snmpParams, old);
            writeTemplateService(snmpParams, templateId, service, true);
        } else {
            writeTemplateService(snmpParams, templateId, service, false);
        }
    }

    /** Deletes a service of an ONT template. */
    public void deleteTemplateService(SnmpParams snmpParams, TemplateServiceInfo service) throws CyberixException {
        snmpSet(snmpParams, new VariableBinding(oid(OidsLTP16n.templateServiceEntry, 10, service.getServiceId()),
                new Integer32(ROW_DESTROY)));
    }

    /** Re-reads one ONT of the OLT. */
    public void syncSingleOnt(SnmpParams snmpParams, OntCommonObj ont, Ltp8xObj ltp, Logger logger) throws CyberixException {
        // The ltp argument is not passed on; the three-argument overload does the work.
        syncSingleOnt(snmpParams, ont, logger);
    }
}
