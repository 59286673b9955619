/*
 * Reads a 32-bit IEEE float packed in an SNMP octet string and shows it as decimal text. Writing
 * sends the property's text as an octet string without conversion.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * FloatHexVariableHandler.
 */
public class FloatHexVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String str = variable.toString();
        // The code expects colon-separated hex text. After the colons are removed, the first six
        // hex digits (three octets) are skipped. For example, "00:00:00:3f:80:00:00" leaves
        // "3f800000".
        str = str.replaceAll(":", "").substring(6);
        str = "0x" + str;
        // Long.decode parses the "0x" form, and intValue keeps the low 32 bits, which are then
        // read as float bits: 0x3f800000 gives 1.0.
        final float f = Float.intBitsToFloat(Long.decode(str).intValue());
        return Float.toString(f);
    }

    @Override
    public Variable createVariable(PropItem item) {
        return new OctetString(item.getValue());
    }
}
