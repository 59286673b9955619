/*
 * Shows an SNMP number as text, with 65535 rendered as "unused". Writing sends the property as an
 * UnsignedInteger32 built from getValueAsInt.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * unused (0xFFFF).
 */
public class IntUnusedVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    // toInt is enough here, since the marker 65535 fits in an int.
    int i = variable.toInt();
    String result;
    if (i == 65535) {
      result = "unused";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    v = new UnsignedInteger32(item.getValueAsInt());
    return v;
  }
}
