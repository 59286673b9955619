/*
 * Serializable holder for one node of a parameter tree. It keeps a short name and a full name, the
 * value and type as strings, and two flags for whether the node is writable and whether it has
 * children. All fields start null or false.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;

/**
 * A node of a CPE parameter tree (TR-069 data model).
 */
public class CpeTreeParamInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String fullName;
    /**
     * Kept as a string whatever the type field says; no conversion happens here.
     */
    private String value;
    private String type;
    private boolean writable;
    /**
     * False until setHasChilds(true); the accessor keeps the name isHasChilds.
     */
    private boolean hasChilds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public boolean isHasChilds() {
        return hasChilds;
    }

    public void setHasChilds(boolean hasChilds) {
        this.hasChilds = hasChilds;
    }
}
