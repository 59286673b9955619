/*
 * Serves channel monitoring for an SBC device. It checks that the command has an action and a
 * function, then finds the device by the function's object id in TreeContainer and requires it to
 * have SNMP parameters. For GET_CHANNEL_MONITORING, it loads a property template from an XML file,
 * converts it to a map, fills the map by an SNMP scalar query and returns that map. The device's
 * connect time is refreshed only after the query succeeds.
 */
package org.cyberix.ems.web.server.command.sbc;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * <code>SbcCommonCommander/<code> - класс, обрабатывающий запросы, относящиеся к SBC.
 */
public class SbcCommonCommander extends Commander {
    
    /**
     * One SnmpSbc per commander instance, reused by every request this commander handles.
     */
    private SnmpSbc handler = new SnmpSbc();

    /**
     * Проверяет параметры команды на корректность, запрашивает по SNMP параметры мониторинга каналов
     * и возвращает результат клиенту.
     *
     * @param command команда
     * @param response ответ
     * @param logger логирование
     *
     * @throws CyberixException
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
                
        // Checks run in a fixed order (action, function, device, SNMP parameters), and each
        // failure raises a MsgException with its own message key.
        if (actionName == null || actionName.isEmpty()) {
           throw new MsgException("ems.monitoring.error.action.null");
        }
        
        if (!command.hasFunction()) {
            throw new MsgException("ems.monitoring.error.function.null");
        }
        
        Function function = command.getFunction();
        Integer objId = function.getObjId();


        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new MsgException("ems.monitoring.error.device.snmpparams.null", snmpObj);
        }
        
        Object objResponse = null;
                
        // The action is checked only after the device lookup, so an unknown action on a missing
        // device reports the missing device.
        if (actionName.equals("GET_CHANNEL_MONITORING")) {            
            Collection<PropItem> snmpContainer = FileTools.getProperties(getXmlFileName(actionName, type), logger, type);
            Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
            // The map is filled in place by the SNMP call and is itself the response value.
            handler.getScalarsXmlParams(snmpPars, mapContainer, logger, -1, false);
            objResponse = mapContainer;
        } else {
            throw new MsgException("system.server.command.error.handler_not_found", actionName);
        }
                
        response.addParam(objResponse);

        // Only positive ids refresh the connect time, and any exception above skips this step.
        if (objId > 0) {
            TreeContainer.getInstance().updateConnectTime(objId);
        }

    }

    /** возвращает название XML файла, содержащего конфигурацию для заданного действия и типа
     * 
     * @param actionName действие
     * @param type тип
     * @return XML файл 
     * @throws CyberixException 
     */
    public String getXmlFileName(String actionName, FullNameObj type) throws CyberixException {
        // Public mapping from action to template file. Any action other than
        // GET_CHANNEL_MONITORING fails with a MessageException.
        if (actionName.equals("GET_CHANNEL_MONITORING")) {
            return "conf/module/sbc/sbc-channels.xml";
        } else {
            throw new MessageException("For action '", actionName, "' not found xml-файл.");
        }
    }    

}
