/*
 * Handles the V4 requests for one SNMP device. It checks the command, finds the device by the
 * object id in the command's function, and then either reads a group of parameters or writes one
 * back. For the three GET actions, an XML description chosen by getXmlFileName is loaded, turned
 * into a map and passed to the SnmpUep handler, and that map becomes the response. For
 * SET_CONFIGURATION_V4 the map comes from the request itself.
 */
package org.cyberix.ems.web.server.command.uep;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.uep.commander.SnmpUep;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 *
 * FIXME: Полный рефакторинг (не конвертировать, сделать модели)
 */
public class Uep4CommonCommander extends Commander {

    /**
     * SNMP worker given at construction; every device read and write in handle goes through it.
     */
    private SnmpUep handler;

    public Uep4CommonCommander(SnmpUep handler) {
        this.handler = handler;
    }

    /**
     * Checks run in a fixed order, each with its own message: empty action, missing function,
     * unknown device, device without SNMP parameters, and then unknown action name. So an unknown
     * action is reported only after a valid device was found.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Object objResponse = null;
        Map<String, PropItem> mapContainer = null;

        final String actionName = command.getAction();
        final FullNameObj type = command.getObjectType();

        if ((actionName == null) || actionName.isEmpty()) {
            // Нет команды для исполнения
            throw new MsgException("ems.monitoring.error.action.null");
        }

        if (command.hasFunction()) {
            final Function function = command.getFunction();
            final Integer objId = function.getObjId();

            // The device is looked up in the shared TreeContainer singleton, and an id with no
            // SNMP object there ends the request.
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }

            final SnmpParams snmpPars = snmpObj.getSnmpParams();
            if (snmpPars == null) {
                throw new MsgException("ems.monitoring.error.device.snmpparams.null", new Object[]{snmpObj});
            }
            if (actionName.equals("GET_GENERAL_V4")
                    || actionName.equals("GET_MONITORING_V4")
                    || actionName.equals("GET_CONFIGURATION_V4")) {

                Collection<PropItem> snmpContainer = FileTools.<PropItem>getProperties(getXmlFileName(actionName), logger, type);
                logger.debug("snmpContainer from file = \n\n", snmpContainer);
                mapContainer = PropItemTools.convert(snmpContainer);
                logger.debug("convert file to map = \n\n", mapContainer);
                // The reads pass 0 as the last argument and the write passes -1. The map passed
                // here is the same object that is later added to the response.
                handler.getScalarsXmlParamsByOne(snmpPars, mapContainer, logger, 0);
                objResponse = mapContainer;

            } else if (actionName.equals("SET_CONFIGURATION_V4")) {

                // The write takes its values from the request, so the function must be a
                // ContainerFunction, or this cast throws ClassCastException.
                ContainerFunction containerFunction = (ContainerFunction) function;
                mapContainer = containerFunction.getContainer();
                handler.setScalarsXmlParamsByOne(snmpPars, mapContainer, logger, -1);

            } else {
                throw new CyberixException(301, Convert.concatObj("Unknown command '", actionName, "'."));
            }

            // For SET_CONFIGURATION_V4, objResponse is still null here, so the response gets a
            // null parameter.
            response.addParam(objResponse);
            // Connect time is refreshed only when the action did not throw and the id is above
            // zero.
            if (objId > 0) {
                TreeContainer.getInstance().updateConnectTime(objId);
            }
        } else {
            throw new MsgException("ems.monitoring.error.function.null");
        }
    }
    
    /**
     * Maps each read action to its XML description, e.g. GET_MONITORING_V4 gives
     * conf/module/uep/41/monitoring.xml. handle calls this only for these three names, so the
     * throw is reached only from other callers.
     */
    public String getXmlFileName(String actionName) throws CyberixException {
        if (actionName.equals("GET_GENERAL_V4")) {

            return "conf/module/uep/41/general.xml";

        } else if (actionName.equals("GET_MONITORING_V4")) {

            return "conf/module/uep/41/monitoring.xml";

        } else if (actionName.equals("GET_CONFIGURATION_V4")) {
            
            return "conf/module/uep/41/configuration.xml";

        } else {
            throw new CyberixException(301,
                    Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", actionName));
        }
    }
}
