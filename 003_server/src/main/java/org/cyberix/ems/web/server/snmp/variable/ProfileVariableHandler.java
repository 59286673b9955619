/*
 * Reads an SNMP value as a signed int and shows its decimal digits. Writes the property as an
 * UnsignedInteger32 built from getValueAsInt.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class ProfileVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    int i = variable.toInt();
    String result = Integer.toString(i);
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    int value = item.getValueAsInt();
    v = new UnsignedInteger32(value);
    return v;
  }
}
