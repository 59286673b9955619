/*
 * Serializable description of one SSID: id, name, owning domain, kind, and its parameters keyed by
 * name. The parameters live in one map shared by getParams, getParam and putParam, so a change
 * made through any of them is seen by the others.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SSID of a domain and its parameters by name.
 */
public class SsidItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String domainName;
    /**
     * Defaults to the ordinary kind, so a new item is never typed null unless setType(null) is
     * called.
     */
    private SsidType type = SsidType.common;
    /**
     * Insertion-ordered, so parameters come back in the order they were added; setParams replaces
     * the map with the caller's own, whose order then applies.
     */
    private Map<String, SsidParamItem> params = new LinkedHashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public SsidType getType() {
        return type;
    }

    public void setType(SsidType type) {
        this.type = type;
    }

    public Map<String, SsidParamItem> getParams() {
        return params;
    }

    public void setParams(Map<String, SsidParamItem> params) {
        this.params = params;
    }

    /** The parameter with this name, or null. */
    public SsidParamItem getParam(String name) {
        return params.get(name);
    }

    /**
     * The key is taken as given and not checked against param.getParamName(); a later put with the
     * same name replaces the earlier entry.
     */
    public void putParam(String name, SsidParamItem param) {
        params.put(name, param);
    }
}
