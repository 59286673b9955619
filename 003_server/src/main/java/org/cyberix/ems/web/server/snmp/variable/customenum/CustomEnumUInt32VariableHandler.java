/*
 * Builds an SNMP UnsignedInteger32 from an enumeration property by finding the current name's
 * position and parsing the paired value. Reading back is inherited from the string handler.
 */
package org.cyberix.ems.web.server.snmp.variable.customenum;

import java.util.ArrayList;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * Конвертер для типов uint
 *
 * 
 */
public class CustomEnumUInt32VariableHandler extends CustomEnumStrVariableHandler {

    @Override
    public Variable createVariable(PropItem item) {
        ArrayList<Object> values = (ArrayList<Object>) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList<Object>) item.getEnumerationList();
        int ic = names.indexOf(item.getValue());
        // There is no fallback here: an unmatched name or an absent list throws instead of sending
        // the raw text.
        Variable result = new UnsignedInteger32( Integer.valueOf((String) values.get(ic)) );
        return result;
    }
}
