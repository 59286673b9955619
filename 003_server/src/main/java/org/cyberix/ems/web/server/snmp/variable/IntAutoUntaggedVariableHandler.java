/*
 * Converts an integer SNMP value to display text and back. On read, 65535 is shown as "auto", 0 as
 * "untagged", and any other number as its decimal digits. On write, only the "auto" text is given
 * special handling.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * auto (0xFFFF), untagged (0).
 */
public class IntAutoUntaggedVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result;
    // The two special values are tested before the general case, so 5 falls through to "5" while 0
    // and 65535 never appear as digits.
    if (i == 65535) {
      result = "auto";
    } else if (i == 0) {
      result = "untagged";
    } else {
      result = Integer.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    // "auto" is written back as 65535; "untagged" is no number and gives 0.
    if (item.getValue().equals("auto")) {
      v = new Integer32(65535);
    } else {
      v = new Integer32(item.getValueAsInt());
    }
    return v;
  }
}
