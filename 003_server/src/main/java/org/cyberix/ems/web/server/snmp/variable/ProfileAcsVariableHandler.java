/*
 * On read, passes an SNMP value through as its text form. On write, sends the property text
 * unchanged as an OctetString.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class ProfileAcsVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    String result = variable.toString();
    return result;
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    String value = item.getValue();
    v = new OctetString(value);
    return v;
  }
}
