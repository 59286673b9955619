/*
 * Converts enumerated integer properties between SNMP integers and text. Reading returns the
 * number, or an OnOffEnum name when that enum class is set and there is no enum manager. Writing
 * picks the SNMP type from the manager and enum class: signed Integer32 for a manager, OnOffEnum
 * or UnusedEnum, and UnsignedInteger32 in every other case.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.snmp.UnusedEnum;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * EnumIntVariableHandler.
 */
public class EnumIntVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String r;

        // With an enum manager, the device number is returned as plain decimal text.
        if (item.hasEnumManager()) {
            int ic = variable.toInt();
            r = Integer.toString(ic);
        } else {
            // The variable's own text is kept unless the enum class is OnOffEnum, in which case
            // the index is mapped to its name.
            r = variable.toString();

            Class eClass = item.getEnumClass();
            if (eClass != null) {
                int ic = variable.toInt();
                if (eClass.equals(OnOffEnum.class)) {
                    r = OnOffEnum.getStrByIdx(ic);
                }
            }
        }

        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        Variable r;

        LogWriter.l.debug("--- ENUM_INT (%s) item = %s", item.getName(), item);
        LogWriter.l.debug("----- hasEnumManager() = %s", item.hasEnumManager());

        if (item.hasEnumManager()) {
            r = new Integer32(item.getValueAsInt());
        } else {
            Class eClass = item.getEnumClass();
            if (eClass != null) {
                if (eClass.equals(OnOffEnum.class)) {
                    // OnOffEnum text is translated to its SNMP number through
                    // OnOffEnum.getSnmpValue rather than parsed.
                    r = new Integer32(OnOffEnum.getSnmpValue(item.getValue()));
                } else if (eClass.equals(UnusedEnum.class)) {
                    r = new Integer32(item.getValueAsInt());
                } else {
                    // For any other enum class, or none at all, the integer is wrapped as
                    // UnsignedInteger32. This is the only difference from
                    // EnumIntSignedVariableHandler.
                    r = new UnsignedInteger32(item.getValueAsInt());
                }
            } else {
                r = new UnsignedInteger32(item.getValueAsInt());
            }
        }

        return r;
    }
}
