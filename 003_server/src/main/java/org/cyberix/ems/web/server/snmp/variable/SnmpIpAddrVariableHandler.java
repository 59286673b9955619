/*
 * Shows an SNMP IpAddress value as its text, and builds an SNMP IpAddress from the property text
 * for writing.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Variable;

public class SnmpIpAddrVariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
    return variable.toString();
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    String value = item.getValue();
    if( value == null || value.isEmpty() ) {
      value = "0.0.0.0";
    }
    v = new IpAddress(value);
    return v;
  }
}
