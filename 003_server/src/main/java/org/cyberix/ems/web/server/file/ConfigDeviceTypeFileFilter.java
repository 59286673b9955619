/*
 * Accepts file names whose second underscore-separated field equals the device type; a null type
 * turns filtering off, so every name passes.
 */
package org.cyberix.ems.web.server.file;

import java.io.File;
import java.io.FilenameFilter;

public class ConfigDeviceTypeFileFilter implements FilenameFilter{
    private String deviceType;
    private boolean enable;

    /**
     * Конструктор фильтра
     *
     * @param deviceType - тип устройства
     */
    public ConfigDeviceTypeFileFilter(String deviceType) {
        if (deviceType != null) {
            this.deviceType = deviceType;
            this.enable = true;
        } else {
            this.enable = false;
        }
    }

    public boolean accept(File dir, String filename) {
        if (enable == false) {
            return true;
        }
        if (deviceType != null) {
            String fileTypeTmp = null;
            // Example: the type "ONT" accepts "12_ONT_cfg.xml", whose fields are "12", "ONT" and
            // "cfg.xml"; a name with no underscore yields one field and is rejected.
            String[] s = filename.split("_");
            if(s.length > 1) {
               fileTypeTmp = s[1];
            }
            if(fileTypeTmp == null) {
                return false;
            }
            if (deviceType.equals(fileTypeTmp)) {
                return true;
            }
        }
        return false;
    }
}
