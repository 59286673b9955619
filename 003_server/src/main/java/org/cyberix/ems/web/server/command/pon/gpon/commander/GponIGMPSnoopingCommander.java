/*
 * Reads or writes the IGMP snooping settings of a GPON device over SNMP. The action is parsed as
 * an MA4000Action, the device is found by the function's object id, and the device-level protocol
 * handler is cast to SnmpGPonHandler. A get builds the expected properties from the device's XML
 * description, fills them from SNMP scalars, and returns their values as a list. A set writes the
 * function's container and then commits the whole configuration.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponIGMPSnoopingCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.info("Started");
        String action = command.getAction();
        logger.info(action);

        // The object type is read before validation, but only its subtype is used, by the XML
        // property reader in the get branch.
        FullNameObj type = command.getObjectType();

        if (action == null || action.isEmpty()) {
            throw new CyberixException("No action specified.");
        }

        MA4000Action vAction;

        try {
            // Unknown names become a CyberixException that carries the name. Valid MA4000Action
            // constants other than the two IGMP ones pass this point and are refused in the switch
            // default.
            vAction = MA4000Action.valueOf(action);
        } catch (IllegalArgumentException ex) {
            throw new CyberixException(ex, "Wrong action name '", action, "'");
        }

        if (!command.hasFunction()) {
            throw new CyberixException("No function specified");
        }

        Function function = command.getFunction();

        int objectId = function.getObjId();

        SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objectId);
        if (device == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objectId));
        }
        SnmpParams snmpPars = device.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, "Object '", device, "' doesn't have SNMP parameters.");
        }

        // The device-level handler is used here, unlike the slot handler used for ONT statistics.
        SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(device);

        Object objResponse = null;

        switch (vAction) {
            case GET_IGMP_SNOOPING -> {
                // The XML file name is built from the device and the action name. The cast
                // requires the device to be a PonObj; any other object type raises
                // ClassCastException.
                Collection<PropItem> properties = FileTools.getXmlProperties(
                        ServerElementTools.createXmlFileName((PonObj) device, action, logger), logger, type.getSubtype());
                Map<String, PropItem> container = PropItemTools.convert(properties);
                handler.getScalarsXmlParams(snmpPars, container, logger, 0, true);
                // The values are copied into a new ArrayList, so the response holds a standalone
                // list rather than a view of the map.
                objResponse = new ArrayList<PropItem>(container.values());
            }
            case SET_IGMP_SNOOPING -> {
                // The cast assumes a set command carries an SnmpFunction whose container holds the
                // values to write.
                SnmpFunction snmpFunction = (SnmpFunction) function;
                handler.setScalarsXmlParams(snmpPars, snmpFunction.getContainer(), logger, 0);
                // The whole device configuration is committed after the scalars are written.
                // objResponse stays null on this path.
                handler.autoCommitConfigAll(snmpPars);
            }
            default -> throw new CyberixException(null, "Unable to handle action '", action, "' : no method specifed.");
        }

        // One parameter is always added: the property list for a get, or null for a set.
        response.addParam(objResponse);
    }
}
