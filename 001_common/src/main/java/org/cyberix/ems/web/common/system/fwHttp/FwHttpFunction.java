/*
 * Parameter of the HTTP firmware update command: only the path of the file to load, held as plain
 * text with no check that the file exists.
 */
package org.cyberix.ems.web.common.system.fwHttp;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the firmware update over HTTP command: the file to load.
 */
public class FwHttpFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
