/*
 * Helpers for SNMP property handling: looking up a device's SNMP parameters, converting between
 * snmp4j Variables and PropItem values through per-type VariableHandlers, and small formatting
 * helpers. Handlers are created reflectively from the class name carried by each property type and
 * cached in a static map shared by all callers, so setValue and getValueByType reuse one instance
 * per type.
 */
package org.cyberix.ems.web.server.tools;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.variable.VariableHandler;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * Tools to work with SNMP.
 */
public class ServerSnmpTools {
    /**
     * Keyed by property type; filled lazily by createVariableHandler and never cleared.
     */
    private static final Map<EmsConst.PropTypes, VariableHandler> variableHandlers = new ConcurrentHashMap<>();

    /**
     * Get SnmpParams for device id.
     *
     * @param objId - Device ID
     * @param logger - logger
     * @return SnmpParams of the object with ID objId
     * @throws CyberixException - error
     */
    public static SnmpParams getSnmpParams(final int objId, final Logger logger) throws CyberixException {
        // Zero is accepted; only negative IDs are rejected here, and a missing device or missing
        // parameters give code 300.
        if (objId < 0) {
            throw new CyberixException(Msg.getMessage("system.tree.device.error.id_null"));
        }
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
        }
        logger.debug("found obj, replace snmp params from: %s", snmpObj);
        final SnmpParams snmpParams = snmpObj.getSnmpParams();
        if (snmpParams == null) {
            throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
        }
        return snmpParams;
    }//getSnmpParams


    public static void fillFullTypeForCheckSubTypeProp(Map<String, PropItem> mapContainer, SnmpObj snmpObj) {
        if (mapContainer == null || snmpObj == null) {
            return;
        }
        final PropItem modifyItem = mapContainer.get("sysOID");
        if (modifyItem != null) {
            final String propValue = modifyItem.getValue();
            if (propValue != null) {
                modifyItem.setValue(modifyItem.getValue() + " (" + snmpObj.getType() + snmpObj.getSubtype() + ")");
            }
        }
    }


    /**
     * Create Variable handler by propItem type.
     *
     * @param propItem - propItem
     * @return propItem Variable handler by type
     */
    public static VariableHandler createVariableHandler(final PropItem propItem) {
        if (propItem == null) {
            return null;
        }
        VariableHandler result = variableHandlers.get(propItem.getType());
        if (result == null) {
            // A failed or absent class name is not cached, so the next call tries again; a handler
            // class needs an accessible no-argument constructor.
            final String handlerName = propItem.getType().getVariableHandler();
            if (handlerName != null) {
                try {
                    result = (VariableHandler)Class.forName(handlerName).getDeclaredConstructor().newInstance();
                    variableHandlers.put(propItem.getType(), result);
                }
                catch (Exception e) {
                    result = null;
                    LogWriter.l.error(Convert.concatObj("createVariableHandler: Create error. propItem = ", propItem), e);
                }
            }
        }
        return result;
    }//createVariableHandler

    /**
     * Set propItem value.
     * @param item - PropItem
     * @param variable - Variable
     */
    public static void setValue(final PropItem item, final Variable variable) {
        if (item == null || variable == null) {
            return;
        }
        String result = null;
        try {
            final VariableHandler handler = createVariableHandler(item);
            if (handler == null) {
                throw new MessageException("Unknown VariableHandler for PropType: ", item.getType());
            }
            result = handler.getValueFromVariable(item, variable);
        }
        catch (Exception e) {
            // Conversion errors of any kind end here: the item keeps the message in wrongValue and
            // its value becomes 'error', while a null item or variable leaves the item untouched.
            LogWriter.l.error(Convert.concatObj("Validate error. result = '", result, "'; param '", item.getName(), "'."), e);
            item.setWrongValue(Msg.getMessage("system.snmpparams.validate.error.system", result, e));
            result = "error";
        }
        // Reached on both paths, so the value is set either to the handler result or to 'error'.
        item.setValue(result);
    }//setValue

    /**
     * Create snmp4j variable by propItem value.
     *
     * @param item - propItem
     * @return snmp4j variable
     */
    public static Variable getValueByType(final PropItem item) {
        final Variable result;
        final VariableHandler handler = createVariableHandler(item);
        // Without a handler, a non-null item is marked as an error and an Integer32 is still built
        // from its value, and a null item yields Integer32(-1), so this branch never returns null.
        if (handler == null) {
            if (item != null) {
                item.setWrongValue("Unknown VariableHandler");
                item.setValue("error");
                result = new Integer32(item.getValueAsInt());
            }
            else {
                result = new Integer32(-1);
            }
        }
        else {
            result = handler.createVariable(item);
        }
        return result;
    }//getValueByType

    /**
     * Convert OID to string, each sub-identifier becoming one character.
     * @param oid OID
     * @return string OID
     */
    public static String oidToStr(OID oid) {
        // Each sub-identifier is cast to a char, e.g. OID 72.105 becomes "Hi"; values above 65535
        // are cut to their low 16 bits by the cast.
        return Arrays.stream(oid.toIntArray())
                   .mapToObj(value -> (char)value)
                   .map(Object::toString)
                   .collect(Collectors.joining());
    }//oidToStr
}
