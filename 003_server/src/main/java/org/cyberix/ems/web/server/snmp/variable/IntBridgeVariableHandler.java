/*
 * Converts an integer SNMP value to text and back, with 0 shown as "routed" and "routed" written
 * as 0. Other values pass as decimal numbers.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * routed (0).
 */
public class IntBridgeVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    if (i == 0) {
      result = "routed";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    // The null check comes first, so a missing value skips the string compare and goes straight to
    // getValueAsInt.
    int value = (item.getValue() != null && item.getValue().equals("routed"))
        ? 0 : item.getValueAsInt();
    v = new Integer32(value);
    return v;
  }
}
