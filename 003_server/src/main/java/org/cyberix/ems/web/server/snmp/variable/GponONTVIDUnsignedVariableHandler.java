/*
 * Changes only the writing side of GponONTVIDVariableHandler, which it extends, so that the VID is
 * sent as UnsignedInteger32. Reading is inherited and still maps device numbers to names through
 * the two parallel enumeration lists.
 */
package org.cyberix.ems.web.server.snmp.variable;

import java.util.ArrayList;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * GponONTVIDUnsignedVariableHandler.
 */
public class GponONTVIDUnsignedVariableHandler extends GponONTVIDVariableHandler {
    @Override
    public Variable createVariable(PropItem item) {
        ArrayList<Object> values = (ArrayList) item.getEnumerationValueList();
        ArrayList<Object> names = (ArrayList) item.getEnumerationList();
        Variable r;

        if ((values != null) && (names != null)) {
            try {
                // Unlike the parent, there is no contains check. A name that is not listed gives
                // index -1, so values.get(-1) throws and the catch block below takes over.
                int ic = names.indexOf(item.getValue());
                r = new UnsignedInteger32(Integer.parseInt((String) values.get(ic)));
            } catch (Exception exception) {
                LogWriter.l.error(Convert.concatObj("param = ",item," : ",exception), exception);
                // The fallback parses the property value itself as a decimal number. Because this
                // is outside the try, a value that is not numeric makes this parse throw
                // NumberFormatException to the caller.
                r = new UnsignedInteger32(Integer.parseInt(item.getValue()));
            }
        } else {
            r = new UnsignedInteger32(Integer.parseInt(item.getValue()));
        }

        return r;
    }
}
