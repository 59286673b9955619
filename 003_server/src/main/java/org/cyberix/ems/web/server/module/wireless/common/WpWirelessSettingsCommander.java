/*
 * Handles the GET_WIRELESS_SETTINGS and SET_WIRELESS_SETTINGS commands for an SNMP object
 * identified by the command's function. It checks the action, the function, the object and its
 * SNMP parameters, and loads the property description for the object type from an XML file. It
 * then either reads settings from the device and merges them into that description, or writes the
 * command's container using it. The merged result, or null for a set, is added to the response.
 */
package org.cyberix.ems.web.server.module.wireless.common;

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
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Класс обработчика команд, связанных с настройками wireless.
 */
public class WpWirelessSettingsCommander extends Commander {

    /**
     * One SnmpWireless instance serves both reads and writes.
     */
    private SnmpWireless handler;

    public WpWirelessSettingsCommander(SnmpWireless handler) {
        this.handler = handler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();

        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("Action not set.");
        }

        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null) {
            throw new CyberixException(null, new Object[] {"Object not found by ID:", objId});
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, new Object[] {"There is no SNMP options in object '", snmpObj, "'."});
        }

        Object objResponse = null;

        // Loaded on every call, before the action is checked, so even an unknown action reads the
        // file.
        Collection<PropItem> snmpContainer = FileTools.getProperties("conf/module/wireless/common/wp-wireless-settings.xml", logger, type);

        if (actionName.equals("GET_WIRELESS_SETTINGS")) {

            Map<String, PropItem> mapContainer = handler.getWirelessSettings(snmpPars, type, logger);
            // Values read from the device are merged into the file's property description, which
            // becomes the response.
            objResponse = PropItemTools.mergeProps(mapContainer, snmpContainer);

        } else if (actionName.equals("SET_WIRELESS_SETTINGS")) {

            // A set command must carry a ContainerFunction, or this cast throws
            // ClassCastException.
            ContainerFunction containerFunction = (ContainerFunction)function;
            Map<String, PropItem> mapContainer = containerFunction.getContainer();
            handler.setWirelessSettings(snmpPars, mapContainer, snmpContainer, logger, type);

        } else {
            throw new CyberixException(null, new Object[] {"There is no processing method for action '", actionName, "'."});
        }

        // For SET_WIRELESS_SETTINGS objResponse is still null, so null is added.
        response.addParam(objResponse);
    }
}
