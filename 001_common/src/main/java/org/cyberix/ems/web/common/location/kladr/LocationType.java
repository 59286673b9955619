/*
 * Each address level carries a number and a lowercase name. toString returns that stored name,
 * which here matches the constant name.
 */
package org.cyberix.ems.web.common.location.kladr;

/**
 * Level of an address object in the KLADR service.
 */
public enum LocationType {
    all(0, "all"),
    building(1, "building"),
    city(2, "city"),
    district(3, "district"),
    region(4, "region"),
    street(5, "street");

    private final int number;
    private final String name;

    LocationType(int number, String name) {
        // Numbers run 0 to 5 in declaration order, so they equal ordinal() for every constant.
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
