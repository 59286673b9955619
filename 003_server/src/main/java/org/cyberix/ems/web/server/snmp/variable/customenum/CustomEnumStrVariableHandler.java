/*
 * Maps enumeration properties between display names and SNMP values using two parallel lists from
 * the PropItem, where position i of the name list pairs with position i of the value list. Reading
 * turns a variable's text into its name, and writing turns the item's current name into an
 * OctetString of the paired value. Both directions fall back to the raw text when a list is absent
 * or nothing matches.
 */
package org.cyberix.ems.web.server.snmp.variable.customenum;

import java.util.ArrayList;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.variable.VariableHandler;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Конвертер для типов string
 * Так же используется как базовый для конвертеров CustomEnum
 * 
 */
public class CustomEnumStrVariableHandler implements VariableHandler {    
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String result = variable.toString();
        ArrayList<Object> values = (ArrayList<Object>) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList<Object>) item.getEnumerationList();
        if(values != null && names != null) {
            // Matching compares the variable's string form with the value list. For example,
            // values ["1","2"] and names ["up","down"] turn variable 2 into down.
            final int ic = values.indexOf(variable.toString());
            if (ic != -1) {
                result = (String) names.get(ic);
            }
        }
        return result;
    }

    @Override
    public Variable createVariable(PropItem item) {
        ArrayList<Object> values = (ArrayList<Object>) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList<Object>) item.getEnumerationList();
        Variable result;
        if (values != null && names != null) {
            // An unmatched name gives index -1, so get(-1) throws. The catch logs the item and
            // sends its raw value instead.
            try {
                final int ic = names.indexOf(item.getValue());
                result = new OctetString((String) values.get(ic));
            }
            catch (Exception e) {
                LogWriter.l.error(Convert.concatObj(new Object[]{"param = ", item, " : ", e}), e);
                result = new OctetString(item.getValue());
            }
        }
        else {
            result =  new OctetString(item.getValue());
        }
        return result;
    }
}
