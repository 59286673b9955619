/*
 * Reads and writes QoS settings for either the PP4X or the PLC part of a device, choosing by
 * action name. Reads load property definitions from the XML file chosen by getXmlFileName, key
 * them into a map and let SnmpPP4X fill in values for the requested slot. Writes send the client's
 * property map through SnmpPP4X.setScalarsXmlParams. A PP4X write is then committed by SnmpPP4X,
 * and a PLC write by SnmpPlc8Handler for the same slot. The slot number comes from the function,
 * which is cast to ContainerFunction for every action.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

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
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/** 
 *  Класс предназначен для обработки запросов по управлению QOS MA4K.
 */
public class Ma4000QosCommander extends Commander {
    /**
     * Used for both QoS reads and writes and for committing PP4X changes.
     */
    private SnmpPP4X snmpHandler;
    /**
     * Used only to commit the configuration after SET_QOS_PLC.
     */
    private SnmpPlc8Handler plc8Handler;
    
    public Ma4000QosCommander() {
        this.snmpHandler = new SnmpPP4X();     
        this.plc8Handler = new SnmpPlc8Handler();
        LogWriter.snmp.debug("Init");
    }
    
    @Override
    public void handle(Command command, Response response, Logger logger) 
                       throws CyberixException 
    {
        // Stays null after a set action, so a set adds a null parameter to the response.
        Object objResponse = null;
        
        /** Проверка на правильность запроса */
        String actionName = command.getAction();
        // Passed to FileTools.getProperties when the XML property file is loaded.
        FullNameObj type = command.getObjectType();
        if ((actionName != null) && !actionName.isEmpty()) {
            if (command.hasFunction()) {
                Function function = command.getFunction();
                Integer objId = function.getObjId();
                // The cast happens before the action is checked, so each request reaching this
                // commander must carry a ContainerFunction. The slot number is passed to the
                // scalar read and write and to the PLC commit.
                int slotNumber = ((ContainerFunction)function).getSlotNumber();
                
                /** Получим объект из базы */
                SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (obj != null) {

                    /** Получаем параметры текущего устройства из БД */
                    SnmpParams snmpPars = obj.getSnmpParams();
                    // SNMP parameters are required because every branch passes them to a handler.
                    if (snmpPars == null) {
                        throw new CyberixException(null, new Object[]{"Object '", obj, "' doesn't have SNMP parameters."});
                    }
                    
                    /** Получим тип текущей SNMP сессии */
                    EmsSessionType sessionType = getSessionType(command);
               
                    /** обработка полученной команды */
                    /** QOS PP4X/PLC */
                    if (actionName.equals("GET_QOS_PP4X") ||
                       actionName.equals("GET_QOS_PLC")) 
                    {
                        // GET_QOS_PP4X and GET_QOS_PLC share this branch and differ only in the
                        // XML file that getXmlFileName returns.
                        LogWriter.snmp.debug(actionName);

                        /** получить файл параметров с массивом SNMP свойств */
                        Collection<PropItem> snmpContainer = 
                            FileTools.getProperties(this.getXmlFileName(actionName), logger, type);
                    
                        // Logs the property definitions as loaded, before they are keyed into a
                        // map.
                        logger.debug("snmpContainer from file = \n\n%s", snmpContainer);

                        /** конвертация коллекции в map (по адресу) */
                        Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                    
                        // The map is keyed by property address, and getScalarsXmlParams writes the
                        // device values into it.
                        logger.debug("convert file to map = \n\n%s", mapContainer);

                        /** получить значение настройки */
                        this.snmpHandler.getScalarsXmlParams(snmpPars, mapContainer, logger, slotNumber, false);

                        /** добавим результат выполнения */
                        objResponse = mapContainer; 
                    
                    /** Установка параметров QoS */
                    } else if (actionName.equals("SET_QOS_PP4X") ||
                              actionName.equals("SET_QOS_PLC")) 
                    {
                        // Both set actions write through SnmpPP4X with the slot number, and only
                        // the commit step differs.
                        LogWriter.snmp.debug(actionName);

                        /** получим функцию */
                        ContainerFunction containerFunction = (ContainerFunction)function;

                        /** получить данные из функции*/
                        Map<String, PropItem> mapContainer = containerFunction.getContainer();

                        /** установим значения пришедших параметров */
                        this.snmpHandler.setScalarsXmlParams(snmpPars, mapContainer, logger, slotNumber);

                        /** автоматическая фиксация конфигурации PP4X или PLC */
                        if (actionName.equals("SET_QOS_PP4X")) {
                            // A PP4X change is committed with the session type only.
                            this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                        } else {
                            // A PLC change is committed for the same slot, with the logger and the
                            // session type.
                            this.plc8Handler.autoCommitConfig(snmpPars, slotNumber, logger, sessionType);
                        }

                    /** неизвестная команда */
                    } else {
                        // Any other action is rejected before the response is touched.
                        throw new MessageException(new Object[]{"Unknows command : ", actionName});
                    }

                    /** добавим результат выполнения */
                    response.addParam(objResponse);

                    /* Обновим время соединения */
                    if (objId > 0) {
                        // Only positive ids refresh the connect time; no status bar is attached in
                        // this commander.
                        TreeContainer.getInstance().updateConnectTime(objId);
                    }              
                } else {
                    // Reached when no SNMP object matches objId.
                    throw new MsgException("system.server.error.none_device", new Object[]{objId});
                }
            } else {
                // Reached when the command has no function.
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }
            
            /** Для дальнейших действий нужно указать команду */
        } else {
            // Reached for a null or empty action name.
            throw new CyberixException("No action specified.");
        }
    }
    
    /**
       * Возвращает полное имя файла для указанной команды. 
       * 
       * @param cmd команда
       * 
       * @return путь к XML-файлу параметров
    */
    private String getXmlFileName(String cmd) throws CyberixException {
        // Maps each of the two QoS read actions to its own XML file of properties.
        String fileName;
        if (cmd.equals("GET_QOS_PP4X")) {
            fileName = "conf/module/pon/ma4000/pp4x/pp4x-qos.xml";
        } else if (cmd.equals("GET_QOS_PLC")) {
            // A PLC read uses the PLC file, while the slot number given to getScalarsXmlParams
            // selects the card.
            fileName = "conf/module/pon/ma4000/plc/plc-qos.xml";
        } else {
            // Any other action name raises a MessageException that names the command.
            throw new MessageException(new Object[]{"No XML file found for command ", cmd});
        }
        return fileName;
    }
}
/** EOF Ma4000QosCommander.java */
