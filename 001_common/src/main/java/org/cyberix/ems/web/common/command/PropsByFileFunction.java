/*
 * Adds only the template file name to the common Function fields; it is null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Reads parameters described by a template file.
 */
public class PropsByFileFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
