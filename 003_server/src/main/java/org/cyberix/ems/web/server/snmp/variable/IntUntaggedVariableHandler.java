/*
 * Maps an integer SNMP value to text and back, with 0 shown as "untagged" and "untagged" written
 * as 0. Other values pass as decimal numbers.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * untagged (0).
 */
public class IntUntaggedVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    // Because of this mapping, a device value of 0 never appears on screen as the digit "0".
    if (i == 0) {
      result = "untagged";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    if (item.getValue().equals("untagged")) {
      v = new Integer32(0);
    } else {
      v = new Integer32(item.getValueAsInt());
    }
    return v;
  }
}
