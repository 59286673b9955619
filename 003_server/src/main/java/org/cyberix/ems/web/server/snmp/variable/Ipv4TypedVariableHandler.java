/*
 * Builds an IpAddress from an SNMP value according to its runtime type. An SNMP IpAddress is taken
 * directly, and an OctetString goes through Byte4IpAddrVariableHandler. A Gauge32 is read as a
 * prefix length and expanded to a dotted netmask. Any other type yields null.
 */
package org.cyberix.ems.web.server.snmp.variable;

import java.text.ParseException;

import org.cyberix.ems.web.common.IpAddress;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * IPv4 address from an SNMP IpAddress, a 4-byte octet string or a CIDR prefix length (Gauge32).
 */
public class Ipv4TypedVariableHandler implements TypedVariableHandler<IpAddress> {

  @Override
  public IpAddress getValueFromVariable(Variable variable) {
    IpAddress ret = null;
    if (variable instanceof org.snmp4j.smi.IpAddress) {
      org.snmp4j.smi.IpAddress ipSnmp = (org.snmp4j.smi.IpAddress) variable;
      ret = new IpAddress(ipSnmp.getInetAddress());
    } else if (variable instanceof OctetString) {
      try {
        // The item argument is passed as null. A parse failure is logged and rethrown as a
        // RuntimeException.
        String ipStr = new Byte4IpAddrVariableHandler().getValueFromVariable(null, variable);
        ret = new IpAddress(ipStr);
      } catch (ParseException e) {
        LogWriter.snmp.error(() -> "Error. Parse variable = " + variable);
        throw new RuntimeException(e);
      }
    } else if (variable instanceof Gauge32) {
      int maskBit = variable.toInt();
      long mask;
      // This clears the low (32 - maskBit) bits. For a prefix of 24, (1L<<8)-1 is 255, its
      // complement keeps the top 24 bits, and the string becomes 255.255.255.0.
      mask = ~((1L << (32 - maskBit)) - 1);
      String maskStr = String.format("%d.%d.%d.%d",
              (mask & 0xFF000000L) >> 24,
              (mask & 0xFF0000L) >> 16,
              (mask & 0xFF00L) >> 8,
              (mask & 0xFFL)
      );

      try {
        ret = new IpAddress(maskStr);
      } catch (ParseException e) {
        LogWriter.snmp.error(() -> "Error. mask = " + maskStr);
        throw new RuntimeException(e);
      }
    }
    return ret;
  }
}
