/*
 * Holds three inputs for storing an uploaded file: a file name, a temporary file name and a
 * CpeHwClass. All three are plain fields that stay null until set, and nothing here checks them.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;

/**
 * Function that stores an uploaded (temporary) file on the ACS.
 */
public class FirmwareFileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String emsTmpFileName;
    /**
     * Kept by reference, so later changes to the CpeHwClass object also show through this request.
     */
    private CpeHwClass hwClass;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEmsTmpFileName() {
        return emsTmpFileName;
    }

    public void setEmsTmpFileName(String emsTmpFileName) {
        this.emsTmpFileName = emsTmpFileName;
    }

    public CpeHwClass getHwClass() {
        return hwClass;
    }

    public void setHwClass(CpeHwClass hwClass) {
        this.hwClass = hwClass;
    }
}
