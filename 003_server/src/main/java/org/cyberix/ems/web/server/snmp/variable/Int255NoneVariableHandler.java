/*
 * Shows an integer as "none" when it is 255 or not positive, and otherwise as its decimal text.
 * Writing always sends the property's int value as an Integer32.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * Int255None.
 */
public class Int255NoneVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        int ic = variable.toInt();
        // For example, 255, 0 and -3 all give "none", while 7 gives "7".
        String r = (ic == 255)||(ic <= 0)?"none":Integer.toString(ic);
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        // The written value comes only from getValueAsInt, with no mapping of the "none" text back
        // to a number in this method.
        return new Integer32(item.getValueAsInt());
    }
}
