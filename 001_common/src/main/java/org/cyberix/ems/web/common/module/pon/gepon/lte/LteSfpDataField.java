/*
 * Defines the columns of the LTE SFP table, each with a label, a value class and a description;
 * all columns have a relative width of 1.0. getFields returns a new Vector on each call, in
 * declaration order, so the channel id comes first.
 */
package org.cyberix.ems.web.common.module.pon.gepon.lte;

import java.util.Arrays;
import java.util.Vector;

import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the LTE SFP channel table.
 */
public enum LteSfpDataField implements IWidthField {
    /**
     * name() and toString return "id" exactly as declared, while getName returns the label
     * "Channel".
     */
    id("Channel", Integer.class, "Channel id"),
    /**
     * This column holds OnOffEnum values rather than a Boolean, so renderers must handle that
     * class.
     */
    ENABLE("Enabled", OnOffEnum.class, "Enable"),
    SFPVENDOR("SFP vendor", String.class, "SFP vendor"),
    SFPPRODUCTNUMBER("SFP model", String.class, "SFP model");

    private final String name;
    private final Class fieldClass;
    private final String description;
    private final float relWidth = 1.0F;

    LteSfpDataField(final String name, final Class fieldClass, final String description) {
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
    public static Vector<LteSfpDataField> getFields() {
        return new Vector<>(Arrays.asList(values()));
    }
}
