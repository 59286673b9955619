/*
 * Shows an integer SNMP value as text, with 0 rendered as "auto". Writing wraps getValueAsInt in
 * an Integer32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * auto (0).
 */
public class IntZeroAutoVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    // Any nonzero value, such as -1 or 5, is shown as its decimal digits.
    if (i == 0) {
      result = "auto";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    v = new Integer32(item.getValueAsInt());
    return v;
  }
}
