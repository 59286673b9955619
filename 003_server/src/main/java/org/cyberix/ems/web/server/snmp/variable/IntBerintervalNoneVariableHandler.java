/*
 * Maps an unsigned 32-bit SNMP value to text and back. The word "none" stands for 4294967295 in
 * both directions, and every other value is written as decimal digits.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * None(4294967295).
 */
public class IntBerintervalNoneVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    // The value is read as a long because 4294967295, the largest unsigned 32-bit value, does not
    // fit in an int.
    long i = variable.toLong();
    String result;
    if (i == 4294967295L) {
      result = "none";
    } else {
      result = Long.toString(i);
    }
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    if (item.getValue().equals("none")) {
      v = new UnsignedInteger32(4294967295L);
    } else {
      v = new UnsignedInteger32(item.getValueAsLong());
    }
    return v;
  }
}
