/*
 * Maps an SNMP number to text, with 255 shown as "disabled". Writing sends the property as an
 * UnsignedInteger32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * disabled (255).
 */
public class TreeVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    if (i == 255) {
      result = "disabled";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    // The number 255, which is read back as "disabled", is passed as the second argument to
    // Convert.getInt.
    int value = Convert.getInt(item.getValue(), 255);
    v = new UnsignedInteger32(value);
    return v;
  }
}
