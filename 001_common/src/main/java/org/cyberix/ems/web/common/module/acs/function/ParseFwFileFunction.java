/*
 * Request object naming a firmware file and the CpeHwClass it is read for. Both fields are plain
 * references that stay null until their setters run, and nothing here opens or checks the file.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;

/**
 * Function that reads the header of a firmware file.
 */
public class ParseFwFileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private CpeHwClass hwClass;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public CpeHwClass getHwClass() {
        return hwClass;
    }

    public void setHwClass(CpeHwClass hwClass) {
        this.hwClass = hwClass;
    }
}
