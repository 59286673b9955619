/*
 * Serializable edit form for one hardware class. Its accessors are named in lower case after
 * get/set (getclassid, setfwPackType), so callers and any reflective binding must use these exact
 * names.
 */
package org.cyberix.ems.web.common.module.acs.info.inventory;

import java.io.Serializable;

/**
 * A hardware class as edited in the ACS inventory; fwPackType null (or -1) keeps the stored one.
 */
public class InventoryClassesInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int classid;
    private String classname;
    private String manufacturer;
    /**
     * Boxed so that null can be carried; the int field classid falls back to 0 instead.
     */
    private Integer fwPackType;

    public int getclassid() {
        return classid;
    }

    public void setclassid(int classid) {
        this.classid = classid;
    }

    public String getclassname() {
        return classname;
    }

    public void setclassname(String classname) {
        this.classname = classname;
    }

    public String getmanufacturer() {
        return manufacturer;
    }

    public void setmanufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Integer getfwPackType() {
        return fwPackType;
    }

    public void setfwPackType(Integer fwPackType) {
        this.fwPackType = fwPackType;
    }
}
