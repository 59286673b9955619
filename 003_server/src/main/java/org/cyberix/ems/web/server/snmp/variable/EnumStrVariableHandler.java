/*
 * Converts string-valued enumerations between device text and display text through a pluggable
 * EnumManager. The manager class is named on the property and is loaded by reflection on every
 * call. It is built with its no-argument constructor and bound to the property with setPropItem
 * before use. If anything in that chain fails, the error is logged and the unconverted text is
 * used instead.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.DefaultEnumManager;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.propitem.EnumManager;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * EnumStrVariableHandler.
 */
public class EnumStrVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        // The raw variable text is the fallback result when no manager is set or the manager
        // fails.
        String r = variable.toString();

        if (item.hasEnumManager()) {
            String className = item.getEnumManager();
            try {
                // A new manager instance is created on each call, so its state is never shared
                // between conversions. The class must be on the classpath and have a public
                // no-argument constructor.
                Class mng = Class.forName(className);
                EnumManager manager = (EnumManager) mng.getDeclaredConstructor().newInstance();
                manager.setPropItem(item);
                r = manager.getValueFromDevice(r);
            } catch (Exception e) {
                LogWriter.l.error(Convert.concatObj(
                        "EnumStrVariableHandler.getValueFromVariable: error. value = ",r,
                        "'; param '",item.getName(),
                        "'; manager '",className,"'."), e);
            }
        }
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        String value = item.getValue();

        LogWriter.l.debug("--- ENUM_STR (%s), ish value = %s", item.getName(), value);

        if (item.hasEnumManager()) {
            String managerName = item.getEnumManager();
            try {
                Class mng = Class.forName(managerName);
                EnumManager manager = (EnumManager) mng.getDeclaredConstructor().newInstance();
                manager.setPropItem(item);
                // A DefaultEnumManager first maps the display value to an enum constant, then asks
                // for the device value of that constant. Other managers are given the string
                // directly.
                if ((Object) manager instanceof DefaultEnumManager) {
                    Object enumConst = manager.getObjectByValue(value);
                    value = manager.getValueForDevice(enumConst);
                } else {
                    value = manager.getValueForDevice(value);
                }
            } catch (Exception e) {
                LogWriter.l.error(Convert.concatObj(
                        "Error. value = '",value,
                        "'; param '",item.getName(),
                        "'; manager = '",managerName,"'."), e);
            }
        }

        LogWriter.l.debug("--- ENUM_STR (%s), result value = %s", item.getName(), value);

        // A manager, or the property itself, may yield null, which is sent as an empty octet
        // string, so the OctetString constructor never gets null.
        if (value == null) {
            value = "";
        }
        Variable r = new OctetString(value);
        return r;
    }
}
