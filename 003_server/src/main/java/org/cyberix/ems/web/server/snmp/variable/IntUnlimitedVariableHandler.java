/*
 * Converts an integer SNMP value to text and back, with 127 shown as "unlimited" and "unlimited"
 * written as 127. Other values pass as decimal numbers.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * unlimited (127).
 */
public class IntUnlimitedVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    if (i == 127) {
      result = "unlimited";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    // A null value skips the compare and is handed to getValueAsInt; for example, "10" gives
    // Integer32 10.
    int value = (item.getValue() != null && item.getValue().equals("unlimited"))
        ? 127 : item.getValueAsInt();
    v = new Integer32(value);
    return v;
  }
}
