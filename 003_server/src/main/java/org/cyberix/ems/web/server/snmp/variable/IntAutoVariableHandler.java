/*
 * Shows an integer SNMP value as text, with -1 rendered as "auto". Writing parses the property
 * text through getValueAsInt and wraps the result in an Integer32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * Auto (-1).
 */
public class IntAutoVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    // Any other value, including 0, is shown as its decimal digits.
    if (i == -1) {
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
