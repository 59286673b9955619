/*
 * Serializable name/value pair tied to a hardware class id, extended by HwcOptionInfo.
 */
package org.cyberix.ems.web.common.module.acs.info.options;

import java.io.Serializable;

/**
 * A named option of a hardware class.
 */
public class OptionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 0 until set.
     */
    private int hwcId;
    private String name;
    /**
     * Any option value is held as text; converting it is left to the reader.
     */
    private String value;

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
