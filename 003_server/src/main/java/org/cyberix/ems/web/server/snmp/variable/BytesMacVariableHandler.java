/*
 * Maps a MAC-style octet string to and from hex text. Reading joins the octets as uppercase hex
 * pairs separated by colons. Writing splits the text on ':' or '-' and parses each part as one
 * byte.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * BytesMacVariableHandler.
 */
public class BytesMacVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        OctetString os = (OctetString) variable;
        String r;
        boolean notEmpty = false;
        StringBuilder mac = new StringBuilder("");
        if (os.length() > 0) {
            byte[] bytes = os.toByteArray();
            // Each octet adds one "XX" pair, with a colon before every pair except the first:
            // bytes 0x00, 0x1A, 0xFF give "00:1A:FF".
            for (int i = 0; i < bytes.length; i++) {
                if (mac.length() > 0) {
                    mac.append(":");
                }
                mac.append(String.format("%02X", bytes[i]));
                // Records whether any octet is non-zero, which decides the result below.
                notEmpty |= (bytes[i] != 0);
            }
        }

        // An all-zero address such as 00:00:00:00:00:00, like an empty value, is reported as an
        // empty string.
        r = notEmpty?mac.toString():"";
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        Variable r;
        String st = item.getValue();
        if ((st != null) && (st.length() > 0)) {
            // Both separators are accepted, so "00-1a-ff" and "00:1A:FF" give the same three
            // bytes. The byte count equals the number of parts, and that count is not checked.
            String[] list = st.split("[:-]");
            byte[] bytes = new byte[list.length];
            for (int i = 0; i < list.length; i++) {
                // Each part is parsed as hex and cast to a byte, so "1ff" keeps only 0xFF. A part
                // that is not hex throws NumberFormatException.
                int temp = Integer.parseInt(list[i], 16);
                bytes[i] = (byte) temp;
            }

            r = new OctetString(bytes, 0, bytes.length);
        } else {
            r = new OctetString("");
        }
        return r;
    }
}
