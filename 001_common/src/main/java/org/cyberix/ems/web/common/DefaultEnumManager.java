/*
 * Turns parameter text into enum constants and those constants into device values, and the
 * reverse, using the enum class named by its PropItem. setPropItem must run first, because without
 * it every lookup finds no constants.
 */
package org.cyberix.ems.web.common;

import org.cyberix.ems.web.common.propitem.EnumManager;

/**
 * Converts the text of an enum parameter to the value the device expects and back, through the
 * enum class of the parameter: the text is matched with a constant (by its text or name), the
 * device value is its number ({@link INumber}) or its name.
 */
public class DefaultEnumManager implements EnumManager {

    private PropItem propItem;

    @Override
    public void setPropItem(PropItem propItem) {
        this.propItem = propItem;
    }

    private Object[] constants() {
        // No PropItem, no enum class, or a class that is not an enum all give an empty array.
        // Lookups then return null, or pass the device value through.
        Class<?> c = propItem == null ? null : propItem.getEnumClass();
        return c != null && c.isEnum() ? c.getEnumConstants() : new Object[0];
    }

    /** The enum constant shown as (or named) the text, or null. */
    @Override
    public Object getObjectByValue(String text) {
        for (Object o : constants()) {
            // The displayed text is tried before the constant name, and the first match in
            // declaration order wins.
            if (o.toString().equals(text) || ((Enum<?>) o).name().equals(text)) {
                return o;
            }
        }
        return null;
    }

    /** Device value of an enum constant (its number or its name); other objects as text. */
    @Override
    public String getValueForDevice(Object value) {
        // The number check comes first, so an enum that implements INumber is sent as its number,
        // not as its name.
        if (value instanceof INumber) {
            return Integer.toString(((INumber) value).getNumber());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value == null ? null : value.toString();
    }

    /** Text of the constant that has the device value; the value itself when none has it. */
    @Override
    public String getValueFromDevice(String deviceValue) {
        for (Object o : constants()) {
            // Each constant is converted just as it would be sent, so a constant with number 2
            // matches the device value "2". Its toString gives the text returned.
            if (getValueForDevice(o).equals(deviceValue)) {
                return o.toString();
            }
        }
        return deviceValue;
    }
}
