/*
 * Serializable holder of one named SSID parameter and several snapshots of its value, all as text.
 * The snapshots are plain fields, and nothing here updates one when another changes, so the code
 * that edits a parameter decides when to move a value into oldValue or originalValue.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import java.io.Serializable;

/**
 * One parameter of an SSID: current value, the value before an edit (oldValue), the value as
 * stored (originalValue) and the value first read (startValue); listParam marks a comma-separated
 * list.
 */
public class SsidParamItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String paramName;
    private String value;
    private String oldValue;
    private String originalValue;
    private String startValue;
    /**
     * Only a marker; no method here splits or joins the value.
     */
    private boolean listParam;

    /**
     * Leaves every field null and listParam false, for code that fills the item through setters.
     */
    public SsidParamItem() {
    }

    public SsidParamItem(String paramName, String value) {
        this.paramName = paramName;
        this.value = value;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getStartValue() {
        return startValue;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public boolean isListParam() {
        return listParam;
    }

    public void setListParam(boolean listParam) {
        this.listParam = listParam;
    }

    /**
     * The same parameter as an extended (per-link) parameter.
     */
    public SsidExtendedParamItem toExtended() {
        // Copies all six fields one by one, so a field added to this class must also be copied
        // here or the extended copy will lose it. Strings are immutable, so the copy can be edited
        // without affecting this item.
        SsidExtendedParamItem result = new SsidExtendedParamItem(paramName, value);
        result.setOldValue(oldValue);
        result.setOriginalValue(originalValue);
        result.setStartValue(startValue);
        result.setListParam(listParam);
        return result;
    }
}
