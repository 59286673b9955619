/*
 * Handles the UEP commands named by the UepAction enum against one SNMP device. The action name is
 * first turned into an enum constant, then the device and its SNMP parameters are found through
 * the object id in the command's function. GET_UPLINK_PORT_UEP loads the XML description from
 * getXmlFileName, converts it to a map, has the SnmpUep handler read the values, and returns that
 * map. Every other constant is rejected with code 301.
 */
package org.cyberix.ems.web.server.command.uep;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.uep.UepAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.uep.commander.SnmpUep;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 *
 * FIXME: Полный рефакторинг (не конвертировать, сделать модели)
 */
public class UepCommonHandler extends Commander {

    /**
     * SNMP worker given at construction and used for every device read.
     */
    private SnmpUep handler;

    public UepCommonHandler(SnmpUep handler) {
        this.handler = handler;
    }

    /**
     * Validation order matters for the message the client sees: empty action, then a name that is
     * not a UepAction, then a missing function, unknown device and missing SNMP parameters.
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

        //Получение элемента перечисления по имени команды
        UepAction action;
        // valueOf is case-sensitive and throws IllegalArgumentException for any unknown name. That
        // exception is wrapped so callers only see CyberixException, e.g. "get_uplink_port_uep"
        // fails here.
        try {
            action = UepAction.valueOf(actionName);
        }
        catch(IllegalArgumentException e){
            throw new CyberixException(e, Msg.getMessage("ems.monitoring.error.action.wrong", actionName));
        }

        if (command.hasFunction()) {
            final Function function = command.getFunction();
            final Integer objId = function.getObjId();

            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }

            final SnmpParams snmpPars = snmpObj.getSnmpParams();
            if (snmpPars == null) {
                throw new MsgException("ems.monitoring.error.device.snmpparams.null", new Object[]{snmpObj.getName()});
            }

            // Only GET_UPLINK_PORT_UEP has a case. Any other enum constant passes all device
            // checks and then fails in the default branch.
            switch (action) {
                //Обработчик GET_UPLINK_PORT_UEP: чтение параметров по XML-описанию
                case GET_UPLINK_PORT_UEP:
                    Collection<PropItem> snmpContainer = FileTools.<PropItem>getProperties(getXmlFileName(action), logger, type);
                    logger.debug("snmpContainer from file = \n\n", snmpContainer);
                    mapContainer = PropItemTools.convert(snmpContainer);
                    logger.debug("convert file to map = \n\n", mapContainer);
                    // The last argument 0 matches the read mode used by the V4 commander. The same
                    // map is put into the response below.
                    handler.getScalarsXmlParamsByOne(snmpPars, mapContainer, logger, 0);
                    objResponse = mapContainer;

                    response.addParam(objResponse);
                    // Connect time is refreshed only after a successful read of a device whose id
                    // is above zero.
                    if (objId > 0) {
                        TreeContainer.getInstance().updateConnectTime(objId);
                    }
                    break;
                default:
                    throw new CyberixException(301, Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", action));
            }
        } else {
            throw new MsgException("ems.monitoring.error.function.null");
        }
    }

    //Путь к XML-описанию параметров для команды
    public String getXmlFileName(UepAction actionName) throws CyberixException {
        // Gives the XML description for an action; only GET_UPLINK_PORT_UEP has one,
        // conf/module/uep/uep-if-table.xml, and the rest throw code 301.
        switch (actionName) {
            case GET_UPLINK_PORT_UEP:
                return "conf/module/uep/uep-if-table.xml";
            default:
                throw new CyberixException(301,
                        Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", actionName)
                );
        }
    }
}
