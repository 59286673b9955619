/*
 * AcsFunction that also carries a file, a directory path and a file suffix for ACS file
 * operations. All three are plain properties and stay null until their setters are called.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.io.File;

/**
 * ACS function on a file: the file, its directory and the suffix of the files to list.
 */
public class AcsFileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private File file;
    private String dirPath;
    private String fileSuffix;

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

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }
}
