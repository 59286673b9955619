/*
 * Holds one firmware version reading of a device: the device identity fields, the build, when it
 * was read, and two enums that say what the reading describes and where it came from. getValue
 * turns a FwVersionField column into the matching property for TableCsvFormatter output. Column
 * names and field names differ, so the switch there is the only place that links them.
 */
package org.cyberix.ems.web.common.fw.version;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;
import java.util.Date;

/**
 * Firmware version seen on a device (one row of the firmware versions table).
 */
public class FwVersionInfo extends TableCsvFormatter {
    private static final long serialVersionUID = 1L;

    /**
     * Returned for the CREATE_DATE column.
     */
    private Date date;
    private String devDescr;
    private String devFullType;
    private String devIp;
    private String devName;
    private String devNodeFullPath;
    /**
     * Returned for TYPE_DEV, while devFullType is returned for FULL_TYPE.
     */
    private String devType;
    private String fwBuild;
    private String serialNumber;
    private String source;
    /**
     * Both enums start at UNKNOW, so a reading whose kind or origin is never set shows UNKNOW
     * rather than null.
     */
    private TypeInfo typeInfo = TypeInfo.UNKNOW;
    private TypeSource typeSource = TypeSource.UNKNOW;
    /**
     * Returned boxed as a Long for the ID column; 0 until set.
     */
    private long id;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDevDescr() {
        return devDescr;
    }

    public void setDevDescr(String devDescr) {
        this.devDescr = devDescr;
    }

    public String getDevFullType() {
        return devFullType;
    }

    public void setDevFullType(String devFullType) {
        this.devFullType = devFullType;
    }

    public String getDevIp() {
        return devIp;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevNodeFullPath() {
        return devNodeFullPath;
    }

    public void setDevNodeFullPath(String devNodeFullPath) {
        this.devNodeFullPath = devNodeFullPath;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getFwBuild() {
        return fwBuild;
    }

    public void setFwBuild(String fwBuild) {
        this.fwBuild = fwBuild;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public TypeInfo getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(TypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    public TypeSource getTypeSource() {
        return typeSource;
    }

    public void setTypeSource(TypeSource typeSource) {
        this.typeSource = typeSource;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    /** What the version describes. */
    public enum TypeInfo {
        FIRMWARE,
        BOOT,
        UNKNOW
    }

    /** Where the version was read. */
    public enum TypeSource {
        SYNC,
        UPDATE,
        UNKNOW
    }

    @Override
    public Object getValue(IWidthField field) {
        // A field that is not a FwVersionField gives an empty string rather than an exception.
        if (!(field instanceof FwVersionField)) {
            return "";
        }
        switch ((FwVersionField) field) {
            case ID:
                return id;
            case TYPE_DEV:
                return devType;
            case FULL_TYPE:
                return devFullType;
            case NAME:
                return devName;
            case IP:
                return devIp;
            case DESCR:
                return devDescr;
            case SERIAL_NUMBER:
                return serialNumber;
            case FW_BUILD:
                return fwBuild;
            case CREATE_DATE:
                // Returns the Date object itself, not a formatted text.
                return date;
            case SOURCE:
                return source;
            case TYPE_INFO:
                return typeInfo;
            case TYPE_SOURCE:
                return typeSource;
            case FULL_PATH:
                return devNodeFullPath;
            default:
                // Every constant has a case above, so this line is reached only for a constant
                // that has no case.
                return "";
        }
    }
}
