/*
 * On read, returns an SNMP value's text form. On write, sends the property text as an OctetString
 * and logs that text at debug level.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class Str255VariableHandler implements VariableHandler {
  @Override
  public String getValueFromVariable(PropItem item, Variable variable) {
      return variable.toString();
  }

  @Override
  public Variable createVariable(PropItem item) {
    Variable v;
    String str = item.getValue();
    LogWriter.l.debug("Str255Variable: str = '%s'", str);
    // Null is sent as an empty octet string.
    if (str == null)
      str = "";
    v = new OctetString(str);
    return v;
  }
}
