/*
 * Accepts file names that start with a prefix, which is either given directly or built from a
 * device id; the constructors decide whether filtering is on, and when it is off every name
 * passes.
 */
package org.cyberix.ems.web.server.file;

import java.io.File;
import java.io.FilenameFilter;

public class ConfigDeviceFileFilter implements FilenameFilter {

    private String prefix;
    /**
     * флаг отработки фильтра
     */
    private boolean enable;

    /**
     * Конструктор фильтра
     *
     * @param prefix - префикс файла
     */
    public ConfigDeviceFileFilter(String prefix) {
        init(prefix);
    }

    /**
     * Конструктор фильтра
     *
     * @param devId
     */
    public ConfigDeviceFileFilter(int devId) {
        // Example: devId 42 gives the prefix "42_", so "42_cfg.xml" passes but "420_cfg.xml"
        // fails; an id of zero or below turns filtering off.
        if (devId > 0) {
            init(String.valueOf(devId) + "_");
        } else {
            enable = false;
        }

    }

    /**
     * Конструктор фильтра
     */
    public ConfigDeviceFileFilter() {
        // Filtering is on here with a null prefix, so accept rejects every name until setPrefix
        // supplies one.
        this(null);
    }

    private void init(String prefix) {
        this.prefix = prefix;
        this.enable = true;
    }

    public boolean accept(File dir, String filename) {
        if (enable == false) {
            return true;
        }
        if (prefix != null) {
            if (filename.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
