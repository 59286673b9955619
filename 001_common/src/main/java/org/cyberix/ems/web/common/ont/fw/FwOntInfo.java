/*
 * Holds what is known about the firmware of one NTE: identity (id, IP, MAC, serial number, PON
 * data), type, version, update status, dates, counts of updates and errors, and the update
 * settings attached to it. As a TableCsvFormatter it supplies getValue, which maps each FwOntField
 * column to one field so that a table or CSV row can be built from it. addUpdate and addError
 * raise the counters by one. Several columns read fields whose names differ from the column name.
 */
package org.cyberix.ems.web.common.ont.fw;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;
import java.util.Date;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.ont.OntUpdateObj;

/**
 * State of the firmware of an NTE (ONT with a residential gateway): type, version, update status and counters.
 */
public class FwOntInfo extends TableCsvFormatter {
    private static final long serialVersionUID = 1L;

    /**
     * Raised by addError and also settable directly; nothing here compares it with the maxError
     * limit of OntUpdateObj.
     */
    private int countErrors;
    private int countUpdates;
    private int id;
    private String ip;
    private String mac;
    private NteTypes ontType;
    private FwOntStatus status;
    /**
     * Parsed version; getValue shows it only when versionStr is null.
     */
    private Version version;
    private int vlan;
    private Date createDate;
    private Date infoDate;
    private String message;
    /**
     * Update settings attached to this NTE; null until set.
     */
    private OntUpdateObj ontUpdateObj;
    private String ponMac;
    private String ponTechnology;
    private String realMac;
    private String serialNumber;
    private Date updateDate;
    /**
     * Version text; the VERSION column prefers it over the parsed version.
     */
    private String versionStr;

    public int getCountErrors() {
        return countErrors;
    }

    public void setCountErrors(int countErrors) {
        this.countErrors = countErrors;
    }

    public int getCountUpdates() {
        return countUpdates;
    }

    public void setCountUpdates(int countUpdates) {
        this.countUpdates = countUpdates;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public NteTypes getOntType() {
        return ontType;
    }

    public void setOntType(NteTypes ontType) {
        this.ontType = ontType;
    }

    public FwOntStatus getStatus() {
        return status;
    }

    public void setStatus(FwOntStatus status) {
        this.status = status;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public int getVlan() {
        return vlan;
    }

    public void setVlan(int vlan) {
        this.vlan = vlan;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getInfoDate() {
        return infoDate;
    }

    public void setInfoDate(Date infoDate) {
        this.infoDate = infoDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OntUpdateObj getOntUpdateObj() {
        return ontUpdateObj;
    }

    public void setOntUpdateObj(OntUpdateObj ontUpdateObj) {
        this.ontUpdateObj = ontUpdateObj;
    }

    public String getPonMac() {
        return ponMac;
    }

    public void setPonMac(String ponMac) {
        this.ponMac = ponMac;
    }

    public String getPonTechnology() {
        return ponTechnology;
    }

    public void setPonTechnology(String ponTechnology) {
        this.ponTechnology = ponTechnology;
    }

    public String getRealMac() {
        return realMac;
    }

    public void setRealMac(String realMac) {
        this.realMac = realMac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }
    /** Counts one more firmware update of the ONT. */
    public void addUpdate() {
        // A plain increment with no limit or locking; at Integer.MAX_VALUE it would wrap to a
        // negative value.
        countUpdates++;
    }

    /** Counts one more failed update of the ONT. */
    public void addError() {
        countErrors++;
    }

    @Override
    public Object getValue(IWidthField field) {
        // A field of any other kind gives empty text rather than null.
        if (!(field instanceof FwOntField)) {
            return "";
        }
        switch ((FwOntField) field) {
            case IP_ADDRESS:
                return ip;
            case MAC:
                return mac;
            case VERSION:
                // E.g. versionStr "2.1" is shown as it is; when versionStr is null the Version
                // object is returned, and if that is also null the result is null.
                return versionStr != null ? versionStr : version;
            case PON_OLT_ID:
                // The PON_OLT_ID column shows ponMac and PON_INFO below shows message, so column
                // names and field names do not match here.
                return ponMac;
            case PON_INFO:
                return message;
            case PON_LAST_ACTIVITY:
                // Returns the Date object itself and leaves formatting to the caller.
                return infoDate;
            default:
                // Every current constant is handled above, so only a new FwOntField constant would
                // land here and show as empty.
                return "";
        }
    }
}
