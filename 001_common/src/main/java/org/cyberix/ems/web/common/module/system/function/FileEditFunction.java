/*
 * Carries one server file operation for one EditFileType. It holds the file, its directory and
 * path, a temporary path, a size restriction and description, which carries a file name or text.
 * Every field starts as null or 0 and is set only through its setter. Which fields an operation
 * needs depends on that operation, and this class enforces none of them.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.io.File;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.file.EditFileType;

/**
 * Request to list, read, write, create or replace a server file of one EditFileType. description carries the file name or the text.
 */
public class FileEditFunction extends Function {
    private static final long serialVersionUID = 1L;

    private EditFileType fileType;
    /**
     * A java.io.File is Serializable, so it can be sent with the request, but only its path goes
     * with it, not the file's contents.
     */
    private File file;
    private String dirPath;
    private String filePath;
    private String tmpFilePath;
    private String description;
    /**
     * Starts at 0 when not set; the class itself applies no limit to the file.
     */
    private long sizeRestriction;

    public EditFileType getFileType() {
        return fileType;
    }

    public void setFileType(EditFileType fileType) {
        this.fileType = fileType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTmpFilePath() {
        return tmpFilePath;
    }

    public void setTmpFilePath(String tmpFilePath) {
        this.tmpFilePath = tmpFilePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSizeRestriction() {
        return sizeRestriction;
    }

    public void setSizeRestriction(long sizeRestriction) {
        this.sizeRestriction = sizeRestriction;
    }

    /**
     * Prints description in full, so a request that carries file text puts that whole text into
     * the string.
     */
    @Override
    public String toString() {
        return "FileEditFunction{"
                + "fileType=" + fileType
                + ", file=" + file
                + ", dirPath=" + dirPath
                + ", filePath=" + filePath
                + ", tmpFilePath=" + tmpFilePath
                + ", description=" + description
                + ", sizeRestriction=" + sizeRestriction + "}";
    }
}
