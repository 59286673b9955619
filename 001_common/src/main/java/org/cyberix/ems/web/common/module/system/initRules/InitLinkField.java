/*
 * Each constant carries its column name, an optional pattern with a message key, and a flag that
 * marks the link parameters. The pattern is compiled once in the constructor. matches tests a
 * whole value against it, and getRegexpError supplies the message key to show when the test fails.
 * The lookups go over values() in declaration order.
 */
package org.cyberix.ems.web.common.module.system.initRules;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Columns of an init link (device key and its address parameters). toString gives the database
 * column name. The address fields are the link's parameters and have a pattern that a value must
 * match.
 */
public enum InitLinkField {
    id("id", null, null, false),
    device_key("device_key", null, null, false),
    /**
     * The Country, Region and District patterns allow 0 characters, so an empty value passes. City
     * and Street need at least 1 character.
     */
    Country("Country", ".{0,128}", "system.initlink.error.country", true),
    Region("Region", ".{0,128}", "system.initlink.error.region", true),
    District("District", ".{0,128}", "system.initlink.error.district", true),
    City("City", ".{1,128}", "system.initlink.error.city", true),
    Street("Street", ".{1,128}", "system.initlink.error.street", true),
    /**
     * Allows letters, digits, slash, hyphen, dot and space, up to 32 characters, so "12/3A" passes
     * and "12,3" fails because of the comma.
     */
    HouseNumber("HouseNumber", "[0-9A-Za-z\\p{L}/\\-. ]{1,32}", "system.initlink.error.housenumber", true);

    private final String name;
    private final Pattern pattern;
    private final String regexpError;
    private final boolean param;

    InitLinkField(String name, String regexp, String regexpError, boolean param) {
        this.name = name;
        this.pattern = regexp == null ? null : Pattern.compile(regexp);
        this.regexpError = regexpError;
        this.param = param;
    }

    public String getName() {
        return name;
    }

    /** The message key shown when a value does not match. */
    public String getRegexpError() {
        return regexpError;
    }

    /** True when the value matches the field's pattern (a field without pattern takes any value). */
    public boolean matches(String value) {
        // The pattern must match the whole value, not part of it. A null value passes only for id
        // and device_key, which have no pattern; every address field rejects it.
        return pattern == null || (value != null && pattern.matcher(value).matches());
    }

    public boolean isParam() {
        return param;
    }

    /** The field of this column name, or null. */
    public static InitLinkField getByDbName(String dbName) {
        for (InitLinkField f : values()) {
            // The match is case-sensitive, so "city" returns null while "City" returns the field.
            if (f.name().equals(dbName)) {
                return f;
            }
        }
        return null;
    }

    /** The fields that are parameters of a link, in column order. */
    public static List<InitLinkField> getParamsFields() {
        // Builds a new list on every call, in declaration order from Country to HouseNumber, so
        // callers may change it.
        List<InitLinkField> result = new ArrayList<>();
        for (InitLinkField f : values()) {
            if (f.param) {
                result.add(f);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Each constant's name() equals its name field, so this returns the database column name.
        return name();
    }
}
