/*
 * Immutable description of one sensor column to read. Three public constructors all go through one
 * private constructor, and convert then turns a raw reading into display text using the divider
 * and the unit.
 */
package org.cyberix.ems.web.common.snmp;

import java.io.Serializable;

import org.cyberix.ems.web.common.EmsConst.PropTypes;

/**
 * Column of a sensor table to read: its OID, the unit or divider of its value, whether the
 * value is signed, whether it is shown, and the property type of the result.
 */
public class TempValueRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String oid;
    private final String unit;
    private final int divider;
    private final boolean signed;
    private final boolean visible;
    private final PropTypes type;

    public TempValueRequest(String oid, boolean visible) {
        // Text-only column: no unit, divider 1, unsigned, with the STR_255 property type.
        this(oid, null, 1, false, visible, PropTypes.STR_255);
    }

    public TempValueRequest(String oid, String unit, boolean visible) {
        this(oid, unit, 1, false, visible, PropTypes.STR_255);
    }

    public TempValueRequest(String oid, int divider, boolean signed, boolean visible, PropTypes type) {
        this(oid, null, divider, signed, visible, type);
    }

    private TempValueRequest(String oid, String unit, int divider, boolean signed, boolean visible, PropTypes type) {
        this.oid = oid;
        this.unit = unit;
        // Zero or negative dividers become 1, so convert never divides by zero.
        this.divider = divider <= 0 ? 1 : divider;
        this.signed = signed;
        this.visible = visible;
        this.type = type;
    }

    public String getOid() {
        return oid;
    }

    public String getUnit() {
        return unit;
    }

    public int getDivider() {
        return divider;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isVisible() {
        return visible;
    }

    public PropTypes getType() {
        return type;
    }

    /** Raw device value converted by the divider (and the unit added, if any). */
    public String convert(long raw) {
        // Divider 1 keeps integer text, so 235 stays "235". Divider 10 gives floating text, so 235
        // becomes "23.5" and 230 becomes "23.0". A unit C then gives "23.5 C".
        String v = divider == 1 ? Long.toString(raw) : Double.toString((double) raw / divider);
        return unit == null ? v : v + " " + unit;
    }
}
