/*
 * Renders an OctetString as uppercase hex, two digits per byte, and parses such hex text back into
 * bytes. Each parsed byte and the final result are logged at debug level.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Octet string shown as a hex string.
 */
public class IntHexVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    StringBuilder result = new StringBuilder("");
    OctetString prop = (OctetString) variable;
    if (prop.length() > 0) {
      byte[] tmp = prop.toByteArray();
      for (int i = 0; i < tmp.length; i++) {
        // Each byte gives exactly two digits, so 0x0A becomes "0A" and the string is twice the
        // byte count in length.
        result.append(String.format("%02X", tmp[i]));
      }
    }
    return result.toString();
  }

  @Override
  public Variable createVariable(PropItem item) {
    OctetString v;
    String str = item.getValue();
    if (str != null && str.length() > 0) {
      // An odd-length string gets a leading zero so that every byte has two digits; for example,
      // "ABC" becomes "0ABC", giving the bytes 0x0A and 0xBC.
      if (str.length() % 2 != 0) {
        str = Convert.concatObj("0", str);
      }
      int h = str.length() / 2;
      LogWriter.snmp.debug("Size %d", h);
      byte[] res = new byte[h];
      for (int i = 0; i < h; i++) {
        // parseInt throws NumberFormatException on a non-hex pair. A valid pair yields 0 to 255,
        // which is narrowed to a byte.
        int byt = Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        LogWriter.snmp.debug("[%d] %02X", i, byt);
        res[i] = (byte) byt;
      }
      v = new OctetString(res, 0, h);
      LogWriter.snmp.debug("Result %s, len=%d", v, v.length());
    } else {
      // Null or empty text gives a zero-length octet string.
      v = new OctetString("");
      LogWriter.snmp.debug("Result %s, len=%d", v, v.length());
    }
    return v;
  }

}
