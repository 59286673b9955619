/*
 * Serializable bean for one data-model parameter of a hardware class, with plain get/set pairs and
 * no checks.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;

/**
 * A parameter of the full TR-069 data model of a hardware class.
 */
public class DataModelFullParamInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int hwcId;
    private String name;
    /**
     * Type is kept as the text given; no list of allowed types is enforced.
     */
    private String type;
    /**
     * False until set, so a parameter counts as read-only unless setWritable(true) runs.
     */
    private boolean writable;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    /**
     * Lower-case accessor name. Reflective binding still sees the property as "name", but direct
     * callers must spell getname.
     */
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
