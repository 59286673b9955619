/*
 * Defines the columns of the PPPoE table, each with a display name, a value class for rendering
 * and a description. Every column reports the same relative width of 1.0, so the columns share the
 * table width evenly. getFields builds a new Vector on each call, so a caller can reorder or
 * remove columns without affecting other callers.
 */
package org.cyberix.ems.web.common.module.pon.gepon;

import java.util.Arrays;
import java.util.Vector;
import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the PPPoE session table; toString (the constant name) keys the SNMP OIDs.
 */
public enum PPPoEField implements IWidthField {
    Channel("Channel", Integer.class, "PON channel"),
    ONTPort("ONT port", Integer.class, "ONT port"),
    ONTMac("ONT MAC", String.class, "ONT MAC address"),
    ClientMac("Client MAC", String.class, "Client MAC address"),
    SessionID("Session ID", Integer.class, "PPPoE session id"),
    ServerMac("Server MAC", String.class, "PPPoE server MAC address"),
    LinkMac("Link MAC", String.class, "Link MAC address");

    /**
     * getName returns this label, while the inherited name() and toString still return the
     * constant identifier; for example, "SessionID" against "Session ID".
     */
    private final String name;
    private final Class fieldClass;
    private final String description;
    /**
     * The field is final with an initializer, so every constant has the same width.
     */
    private final float relWidth = 1.0F;

    PPPoEField(final String name, final Class fieldClass, final String description) {
        this.name = name;
        this.fieldClass = fieldClass;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getWidth() {
        return relWidth;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return a fresh vector of all columns in declaration order
     */
    public static Vector<PPPoEField> getFields() {
        return new Vector<>(Arrays.asList(values()));
    }
}
