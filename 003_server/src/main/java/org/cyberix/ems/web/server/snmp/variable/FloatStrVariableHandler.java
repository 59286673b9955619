/*
 * Treats a float as text in both directions: the received variable's text is returned as is, and
 * the property value is sent as an octet string.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * FloatStrVariableHandler.
 */
public class FloatStrVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String str = variable.toString();
        return str;
    }

    @Override
    public Variable createVariable(PropItem item) {
        // The property value is sent as its string form, so its format is whatever the property
        // holds.
        Variable r = new OctetString(item.getValue());
        return r;
    }
}
