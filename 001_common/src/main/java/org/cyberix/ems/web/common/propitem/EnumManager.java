package org.cyberix.ems.web.common.propitem;

import org.cyberix.ems.web.common.PropItem;

/**
 * Converts the text of an enumerated property to the value the device takes and back. The
 * class named in the property's enum manager setting implements it (no-argument constructor).
 */
public interface EnumManager {
    /** The property being converted. */
    void setPropItem(PropItem propItem);

    /** The object (e.g. enum constant) that the text stands for, or null. */
    Object getObjectByValue(String text);

    /** Device value of an object or text. */
    String getValueForDevice(Object value);

    /** Text for a device value. */
    String getValueFromDevice(String deviceValue);
}
