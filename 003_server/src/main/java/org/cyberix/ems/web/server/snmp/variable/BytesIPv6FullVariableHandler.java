/*
 * Handles full IPv6 addresses. Reading uses the parent's decoding, then passes the text through
 * IPv6Tools.ipv6OmitZeroes. Writing delegates to IPv6Tools.createSnmpIPV6Address. If that throws
 * CyberixException, the error is logged and an all-zero value is sent.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.IPv6Tools;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * BytesIPv6Address VariableHandler.
 */
public class BytesIPv6FullVariableHandler extends BytesIPv6VariableHandler {
  @Override
  public String getValueFromVariable (PropItem item, Variable variable) {
    String ipv6 = super.getValueFromVariable (item, variable);
    return IPv6Tools.ipv6OmitZeroes(ipv6);
  }

  @Override
  public Variable createVariable (PropItem prop) {
    Variable variable;
    try {
      String address = prop.getValue();
      variable = IPv6Tools.createSnmpIPV6Address(address);
    } catch (CyberixException exception) {
      LogWriter.snmp.error("Unable to create SNMP IPv6 representation : ", exception);
      // The fallback is 16 zero octets, the width of an IPv6 address. As a result, a failed
      // conversion still yields a value of full length instead of an exception.
      variable = new OctetString(new byte[16]);
    }

    return variable;
  }
}
