/*
 * Handles Gauge32 properties: reading returns the variable's decimal text, and writing wraps the
 * property's long value in a Gauge32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Variable;

/**
 * Gaude32VariableHandler.
 */
public class Gaude32VariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        return variable.toString();
    }

    @Override
    public Variable createVariable(PropItem item) {
        // A long is used rather than an int so that gauge values above the int range can be passed
        // on.
        return new Gauge32(item.getValueAsLong());
    }
}
