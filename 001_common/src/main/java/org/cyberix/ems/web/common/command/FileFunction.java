/*
 * Stores a file's name, its size, the emsTmpFileName value and a firmware file type; the class
 * checks none of them and leaves each at null or 0 until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a file sent to (or kept on) the server.
 */
public class FileFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String fileName;
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long fileSize;
    private String emsTmpFileName;
    private org.cyberix.ems.web.common.fw.file.FwFileType fwFileType;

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

    public String getEmsTmpFileName() {
        return emsTmpFileName;
    }

    public void setEmsTmpFileName(String emsTmpFileName) {
        this.emsTmpFileName = emsTmpFileName;
    }

    public org.cyberix.ems.web.common.fw.file.FwFileType getFwFileType() {
        return fwFileType;
    }

    public void setFwFileType(org.cyberix.ems.web.common.fw.file.FwFileType fwFileType) {
        this.fwFileType = fwFileType;
    }

}
