/*
 * Converts between raw octet strings and colon-separated hex text for IPv6 addresses. Reading
 * relies on the JDK's InetAddress to format the octets. Writing splits the text on colons and
 * packs each group into two bytes itself.
 */
package org.cyberix.ems.web.server.snmp.variable;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * BytesIPv6Address VariableHandler.
 */
public class BytesIPv6VariableHandler implements VariableHandler {

  @Override
  public String getValueFromVariable (PropItem prop, Variable variable) {
    OctetString os = (OctetString) variable;
    if (os.length () > 0) {
      try {
        // The static InetAddress.getByAddress accepts 16 octets, and also 4, which yields an IPv4
        // address. Any other length throws UnknownHostException.
        InetAddress addr = Inet6Address.getByAddress (os.toByteArray ());
        return addr.getHostAddress ();
      } catch (UnknownHostException unExc) {
        // On failure the exception message is stored on the property as its wrong value, and the
        // caller gets an empty string.
        prop.setWrongValue (unExc.getMessage ());
        return "";
      }
    } else {
      return "";
    }
  }

  @Override
  public Variable createVariable (PropItem prop) {
    Variable result;
    final String value = prop.getValue ();
    if (value != null && value.length () > 0) {
      // Every group must be written out. An empty group, such as those produced by the "::"
      // shorthand, makes parseInt throw NumberFormatException. Eight groups produce 16 bytes.
      String[] list = value.split (":");
      byte[] bytes = new byte[list.length * 2];

      for (int i = 0; i < list.length; ++i) {
        final int temp = Integer.parseInt (list[i], 16);
        // Each group is packed big-endian: "abcd" becomes 0xAB, 0xCD. Bits above 16 are dropped.
        bytes[2 * i] = (byte) ((temp >> 8) & 0xFF);
        bytes[2 * i + 1] = (byte) (temp & 0xFF);
      }

      result = new OctetString (bytes, 0, list.length * 2);
    } else {
      result = new OctetString ("");
    }
    return result;
  }
}
