/*
 * Handles plain signed 32-bit integers by reading the variable's text and writing the property's
 * int value as an Integer32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * Integer32Variable.
 */
public class Int32VariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        // The variable's own toString supplies the decimal text, so no range or type check is made
        // here.
        return variable.toString();
    }

    @Override
    public Variable createVariable(PropItem item) {
        return new Integer32(item.getValueAsInt());
    }
}
