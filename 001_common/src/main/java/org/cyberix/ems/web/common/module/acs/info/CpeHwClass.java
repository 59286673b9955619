/*
 * Value object for a CPE hardware class whose natural order sorts by name, with nulls first, then
 * by id. Manufacturer and fwPackType play no part in ordering. Two classes that agree on name and
 * id therefore compare as equal, and a sorted set keeps only one of them.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;

/**
 * A CPE hardware class: id, name, manufacturer OUI and the firmware package format. Classes sort by
 * name, then by id (the class lists of the ACS storages are sorted sets).
 */
public class CpeHwClass implements Serializable, Comparable<CpeHwClass> {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String manufacturer;
    /**
     * Defaults to -1 when the no-argument constructor is used; the four-argument constructor sets
     * it directly.
     */
    private int fwPackType = -1;

    public CpeHwClass() {
    }

    public CpeHwClass(int id, String name, String manufacturer, int fwPackType) {
        this.id = id;
        this.name = name;
        this.manufacturer = manufacturer;
        this.fwPackType = fwPackType;
    }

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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getFwPackType() {
        return fwPackType;
    }

    public void setFwPackType(int fwPackType) {
        this.fwPackType = fwPackType;
    }

    @Override
    public int compareTo(CpeHwClass other) {
        // For example, name a with id 9 sorts before name b with id 1, and name x with id 2 sorts
        // before name x with id 5. A null name sorts first, and a null other throws
        // NullPointerException.
        int byName = java.util.Comparator.nullsFirst(String::compareTo).compare(name, other.name);
        return byName != 0 ? byName : Integer.compare(id, other.id);
    }

    @Override
    public String toString() {
        return name;
    }
}
