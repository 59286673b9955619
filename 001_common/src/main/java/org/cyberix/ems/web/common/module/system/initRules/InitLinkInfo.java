/*
 * Holds one init link as an id, a key and a map of address parameters keyed by InitLinkField, and
 * compares two links parameter by parameter. Parameters are written through setParam, which turns
 * a null value into a removal, so setParam never stores a null. getChangedParams then walks only
 * the fields that InitLinkField.getParamsFields returns and reports the ones whose values differ
 * between the two links.
 */
package org.cyberix.ems.web.common.module.system.initRules;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * An init link: a device key and the address parameters that belong to it.
 */
public class InitLinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String key;
    /**
     * EnumMap keeps entries in InitLinkField declaration order, so iteration and toString list
     * parameters in a stable order; getParams returns this same map object, not a copy.
     */
    private final Map<InitLinkField, String> params = new EnumMap<>(InitLinkField.class);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<InitLinkField, String> getParams() {
        return params;
    }

    public String getParam(InitLinkField field) {
        return params.get(field);
    }

    public void setParam(InitLinkField field, String value) {
        // Null removes the entry, so a cleared parameter and one that was never set look the same
        // to getParam and getChangedParams.
        if (value == null) {
            params.remove(field);
        } else {
            params.put(field, value);
        }
    }

    /**
     * The parameters of newLink that differ from oldLink (all of them when oldLink is null). A
     * parameter removed in newLink is given as an empty string.
     */
    public static Map<InitLinkField, String> getChangedParams(InitLinkInfo newLink, InitLinkInfo oldLink) {
        Map<InitLinkField, String> result = new EnumMap<>(InitLinkField.class);
        // Only fields from getParamsFields are compared. Example: old {A=1, B=2}, new {A=1} gives
        // {B=""}; with oldLink null every set parameter of newLink is returned; with both null the
        // result is empty.
        for (InitLinkField f : InitLinkField.getParamsFields()) {
            String newValue = newLink == null ? null : newLink.getParam(f);
            String oldValue = oldLink == null ? null : oldLink.getParam(f);
            if (!Objects.equals(newValue, oldValue)) {
                // A removed value becomes "", so every changed field has a non-null value in the
                // result.
                result.put(f, newValue == null ? "" : newValue);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "InitLinkInfo{id=" + id + ", key=" + key + ", params=" + params + "}";
    }
}
