/*
 * Maps a GPON ONT VID between device numbers and display names by using two parallel lists on the
 * property: enumeration values and enumeration names, matched by index. A value with no entry in
 * the lists passes through as its number text. Writing sends a signed Integer32.
 * GponONTVIDUnsignedVariableHandler reuses the reading side and changes only the type that is
 * written.
 */
package org.cyberix.ems.web.server.snmp.variable;

import java.util.ArrayList;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/**
 * GponONTVIDVariableHandler.
 */
public class GponONTVIDVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String r = variable.toString();
        ArrayList<Object> values = (ArrayList) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList) item.getEnumerationList();
        if ((values != null) && (names != null)) {
            // The lookup compares the variable's text with list entries by equals, so the values
            // list must hold Strings such as "100". For example, values ["100", "200"] with names
            // ["voice", "data"] turn 200 into "data".
            int ic = values.indexOf(variable.toString());
            // With no match, or with either list missing, the raw number text is returned.
            if (ic != -1) {
                r = (String) names.get(ic);
            }
        }
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        ArrayList<Object> values = (ArrayList) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList) item.getEnumerationList();
        Variable r;

        if ((values != null) && (names != null)) {
            try {
                // A listed name is turned into the number at the same index. Any other text is
                // taken to be a number already and is parsed as decimal.
                if (names.contains(item.getValue())) {
                    int ic = names.indexOf(item.getValue());
                    r = new Integer32(Integer.parseInt((String) values.get(ic)));
                } else {
                    r = new Integer32(Integer.parseInt(item.getValue()));
                }
            } catch (Exception exception) {
                LogWriter.l.error(Convert.concatObj("param = ",item," : ",exception), exception);
                r = new Integer32(Integer.parseInt(item.getValue()));
            }
        } else {
            r = new Integer32(Integer.parseInt(item.getValue()));
        }
        return r;
    }
}
