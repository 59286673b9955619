/*
 * Decodes an SNMP octet string through SnmpConversions.convertUTFString on read, and encodes the
 * property text as UTF-8 bytes on write.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.server.snmp.SnmpConversions;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

import java.nio.charset.StandardCharsets;

public class StrUtfVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    return SnmpConversions.convertUTFString(variable);
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    String value = item.getValue();
    if (value == null)
      value = "";
    // The bytes are taken as UTF-8 explicitly, so the written value does not depend on the
    // platform's default charset.
    v = new OctetString(value.getBytes(StandardCharsets.UTF_8));
    return v;
  }
}
