/*
 * Describes one firmware or boot file stored for a device type and supplies its column values to
 * TableCsvFormatter through getValue. Boot files and firmware files share one OBJ_TYPE column:
 * getDevTypeForSql adds the "boot:" prefix for boot files, and setDevTypeFromSql strips it and
 * sets the file type back. A record written and read through these two methods therefore keeps
 * both values. The other fields are plain properties that the caller fills in.
 */
package org.cyberix.ems.web.common.fw.file;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;

/**
 * Firmware (or boot) file kept by the server for a device type.
 */
public class FwFileInfo extends TableCsvFormatter {
    private static final long serialVersionUID = 1L;

    /** Prefix of the device type column for boot files. */
    private static final String BOOT_PREFIX = "boot:";

    /** -1 until the file info is stored (FwStorage.setFileInfo inserts then). */
    private int id = -1;
    private String devType;
    /**
     * Defaults to firmware, so a record built without setFwFileType writes its device type with no
     * prefix.
     */
    private FwFileType fwFileType = FwFileType.firmware;
    private String fileName;
    private long fileSize;
    private String buildInfo;
    /**
     * Kept apart from buildInfo: setBuildInfo does not update it, so the caller sets both.
     */
    private Version buildInfoAsVersion;
    private String descr;
    private boolean actual;
    private String queryType;
    private FileExistence existence;

    /** Value of the OBJ_TYPE column: the device type, marked for boot files. */
    public static String getDevTypeForSql(FwFileType type, String devType) {
        // Boot with "sw1" gives "boot:sw1", firmware with "sw1" gives "sw1", and a null device
        // type for boot gives "boot:null".
        return type == FwFileType.boot ? BOOT_PREFIX + devType : devType;
    }

    public String getDevTypeForSql() {
        return getDevTypeForSql(fwFileType, devType);
    }

    /** Reads the device type and file type from the OBJ_TYPE column. */
    public void setDevTypeFromSql(String value) {
        // Any value that does not start with the prefix, null included, reads as firmware with the
        // whole value as the device type; "boot:sw1" gives boot and "sw1".
        if (value != null && value.startsWith(BOOT_PREFIX)) {
            fwFileType = FwFileType.boot;
            devType = value.substring(BOOT_PREFIX.length());
        } else {
            fwFileType = FwFileType.firmware;
            devType = value;
        }
    }

    @Override
    public Object getValue(IWidthField field) {
        // A field of any other type gives an empty string, and so does an unlisted constant.
        if (!(field instanceof FwFileField)) {
            return "";
        }
        switch ((FwFileField) field) {
            case ID:
                // Primitive fields come back boxed, and id is -1 for a record not yet stored.
                return id;
            case OBJ_TYPE:
                // Returns the bare device type, without the boot prefix used in the database
                // column.
                return devType;
            case FILE_PATH:
                return fileName;
            case FILE_SIZE:
                return fileSize;
            case BUILD_INFO:
                return buildInfo;
            case DESCR:
                return descr;
            case ACTUAL:
                return actual;
            default:
                return "";
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public FwFileType getFwFileType() {
        return fwFileType;
    }

    public void setFwFileType(FwFileType fwFileType) {
        this.fwFileType = fwFileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public void setBuildInfo(String buildInfo) {
        this.buildInfo = buildInfo;
    }

    public Version getBuildInfoAsVersion() {
        return buildInfoAsVersion;
    }

    public void setBuildInfoAsVersion(Version buildInfoAsVersion) {
        this.buildInfoAsVersion = buildInfoAsVersion;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public boolean isActual() {
        return actual;
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }

    /** "ONT" when the file is asked for ONTs of the device type. */
    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public FileExistence getExistence() {
        return existence;
    }

    public void setExistence(FileExistence existence) {
        this.existence = existence;
    }

    @Override
    public String toString() {
        // Returns only the file name, which may be null; toString2 gives the full record.
        return fileName;
    }

    /** Full description for the log. */
    public String toString2() {
        return "[FwFileInfo: id = " + id + "; devType = " + devType + "; type = " + fwFileType + "; file = " + fileName
                + "; size = " + fileSize + "; build = " + buildInfo + "; actual = " + actual + "; existence = "
                + existence + "]";
    }
}
