/*
 * Maps a single-octet SNMP value to and from two-digit uppercase hex text. An empty value maps to
 * an empty string in both directions.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Byte1VariableHandler.
 */
public class Byte1VariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String r;
        OctetString os = (OctetString) variable;
        if (os.length() > 0) {
            byte[] bytes = os.toByteArray();
            // Only the first octet is read and any further octets are ignored. Formatter treats a
            // negative byte as unsigned, so (byte) 0xAB gives "AB", not "-55".
            r = String.format("%02X", bytes[0]);
        } else {
            r = "";
        }
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        Variable r;
        if ((item.getValue() != null) && (item.getValue().length() > 0)) {
            // The text is parsed as base 16, and only the low 8 bits are kept: "ff" gives 0xFF,
            // and "1FF" also gives 0xFF. Text that is not hex makes parseInt throw
            // NumberFormatException to the caller.
            int temp = Integer.parseInt(item.getValue(), 16);
            byte[] bytes = new byte[1];
            bytes[0] = (byte) temp;
            r = new OctetString(bytes, 0, 1);
        } else {
            r = new OctetString("");
        }
        return r;
    }
}
