/*
 * Builds an SNMP Integer32 from an enumeration property. Reading a variable back into a name is
 * inherited from the string handler.
 */
package org.cyberix.ems.web.server.snmp.variable.customenum;

import java.util.ArrayList;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * Конвертер для типов int
 *
 */
public class CustomEnumInt32VariableHandler extends CustomEnumStrVariableHandler {

    @Override
    public Variable createVariable(PropItem item) {
        ArrayList<Object> values = (ArrayList<Object>) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList<Object>) item.getEnumerationList();
        int ic = names.indexOf(item.getValue());
        // Unlike the base class, this has no fallback: an absent list, an unmatched name or a
        // non-numeric value throws to the caller. For example, names [off,on] with values
        // ["0","1"] and current value on give Integer32 1.
        Variable result = new Integer32(Integer.valueOf((String) values.get(ic)));
        return result;
    }
}
