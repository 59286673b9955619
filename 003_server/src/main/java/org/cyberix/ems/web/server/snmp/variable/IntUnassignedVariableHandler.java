/*
 * On read, passes an SNMP value through as its text form. On write, sends the property as an
 * UnsignedInteger32 built from getValueAsInt.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class IntUnassignedVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    return variable.toString();
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    v = new UnsignedInteger32(item.getValueAsInt());
    return v;
  }
}
