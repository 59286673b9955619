/*
 * Handles access-list requests for one device, which is found through the function's object id. It
 * checks the action and the function, loads the device from TreeContainer together with its SNMP
 * parameters, and then routes the action name to SnmpPP4X. Read actions put either a list of
 * entries or a map of properties into the response. The ADD, EDIT and DELETE entry actions and the
 * global set write through SnmpPP4X and then call setAutoCommitPP4xConfig with the session type.
 * The global read loads property definitions from the XML file chosen by getXmlFileName, keys them
 * into a map and lets the handler fill in the device values.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.StatusBarInfo;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4accesslistInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/** 
 *  Класс предназначен для обработки запросов по управлению правилами
 *  Access List MA4K.
 */
public class Ma4000AccessListCommander extends Commander {
    /**
     * Created once in the constructor and shared by every action this commander handles, so one
     * SnmpPP4X serves all requests that reach this instance.
     */
    private SnmpPP4X snmpHandler;

    public Ma4000AccessListCommander() {
        this.snmpHandler = new SnmpPP4X();
        LogWriter.snmp.debug("Init");
    }

    /**
     * Checks run in order: action, function, device, SNMP parameters. Each failure throws before
     * anything is added to the response.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Stays null for the entry write actions and the global set, so those add a null parameter
        // to the response.
        Object objResponse = null;
        // Filled only when GET_ACCESS_LIST returns an empty list; in every other case it is sent
        // without info text.
        StatusBarInfo statusBarInfo = new StatusBarInfo();

        /** Проверка на правильность запроса */
        String actionName = command.getAction();
        // Only the GET_ACCESS_LIST_GLOBAL branch uses this value, passing it to
        // FileTools.getProperties along with the XML path.
        FullNameObj type = command.getObjectType();
        // A null or empty action skips all device work and ends in the final else with "No action
        // specified."
        if ((actionName != null) && (!actionName.isEmpty())) {
            if (command.hasFunction()) {
                Function function = command.getFunction();
                // The same id is used for the device lookup, in the not-found message and for the
                // connect-time refresh.
                Integer objId = function.getObjId();

                /** Получим объект из базы */
                SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);
                // An unknown id leads to a MsgException with the system.server.error.none_device
                // key and the id as its argument.
                if (obj != null) {

                    /** Получаем параметры текущего устройства из БД */
                    SnmpParams snmpPars = obj.getSnmpParams();
                    // The device must have SNMP parameters, because every branch below passes them
                    // to the handler.
                    if (snmpPars == null) {
                        throw new CyberixException(null, new Object[]{"Object '", obj, "' doesn't have SNMP parameters."});
                    }

                    /** Получим тип текущей SNMP сессии */
                    EmsSessionType sessionType = getSessionType(command);

                    /** обработка полученной команды */
                    /** получить правила Access List */
                    if (actionName.equals("GET_ACCESS_LIST")) {
                        // The list goes into the response exactly as returned; if it is empty, the
                        // localized ma4000.accessList.empty text is also shown on the status bar.
                        List<Pp4accesslistInfo> resList = this.snmpHandler.get_Pp4accesslist(snmpPars);
                        objResponse = resList;
                        if (resList.isEmpty()) {
                            statusBarInfo.setInfo(Msg.getMessage("ma4000.accessList.empty"));
                        }

                        /** новое правило Access List */
                    } else if (actionName.equals("ADD_ACCESS_ENTRY")) {
                        // ADD, EDIT and DELETE all call the same setter, and the action name is
                        // passed through with the function so the handler receives the requested
                        // operation.
                        this.snmpHandler.set_Pp4accesslist(snmpPars, actionName, function, logger);

                        /** автоматическая фиксация конфигурации */
                        this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);

                        /** изменить правило Access List */
                    } else if (actionName.equals("EDIT_ACCESS_ENTRY")) {
                        this.snmpHandler.set_Pp4accesslist(snmpPars, actionName, function, logger);

                        /** автоматическая фиксация конфигурации */
                        this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);

                        /*** удалить правило Access List */
                    } else if (actionName.equals("DELETE_ACCESS_ENTRY")) {

                        // A delete goes through the same setter and is committed in the same way
                        // as an add or an edit.
                        this.snmpHandler.set_Pp4accesslist(snmpPars, actionName, function, logger);

                        /** автоматическая фиксация конфигурации */
                        this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);

                        /** получить глобальные параметры Access List */
                    } else if (actionName.equals("GET_ACCESS_LIST_GLOBAL")) {

                        /** получить файл параметров с массивом SNMP свойств */
                        Collection<PropItem> snmpContainer = 
                            FileTools.getProperties(this.getXmlFileName(actionName), logger, type);

                        /** конвертация коллекции в map (по адресу) */
                        Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);

                        /** получить значение настройки */
                        this.snmpHandler.getScalarsXmlParams(snmpPars, mapContainer, logger, -1, false);

                        /** добавим результат выполнения */
                        objResponse = mapContainer;

                        /** сохранить глобальные параметры Access List */
                    } else if (actionName.equals("SET_ACCESS_LIST_GLOBAL")) {

                        /** получим функцию */
                        ContainerFunction containerFunction = (ContainerFunction)function;

                        /** получить данные из функции*/
                        Map<String, PropItem> mapContainer = containerFunction.getContainer();

                        /** установим значения пришедших параметров */
                        this.snmpHandler.setScalarsXmlParams(snmpPars, mapContainer, logger, -1);

                        /** автоматическая фиксация конфигурации */
                        if (actionName.equals("SET_ACCESS_LIST_GLOBAL")) {
                            // Commits the written global scalars with the session type, the same
                            // as the entry actions.
                            this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                        }

                        /** Неизвестная команда */
                    } else {
                        /** выпустим исключение */
                        throw new MessageException(new Object[]{"Unknown command : ", actionName});
                    }

                    /** добавим результат выполнения */
                    response.addParam(objResponse);
                    // The result and status bar are added only after the selected action returns
                    // without throwing.
                    response.setStatusBar(statusBarInfo);

                    /* Обновим время соединения */
                    if (objId > 0) {
                        // Only positive ids refresh the connect time; for example, an objId of 0
                        // skips the refresh.
                        TreeContainer.getInstance().updateConnectTime(objId);
                    }
                } else {
                    // Reached when TreeContainer has no SNMP object for objId.
                    throw new MsgException("system.server.error.none_device", new Object[]{objId});
                }

                /** Неизвестная функция */
            } else {
                // Reached when the command carries no function, so there is no object id to
                // resolve.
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
        // Maps an action to the path of the XML file of properties it uses; only
        // GET_ACCESS_LIST_GLOBAL has an entry, so a new XML-backed read needs its own case here.
        String fileName;
        if (cmd.equals("GET_ACCESS_LIST_GLOBAL")) {
            fileName = "conf/module/pon/ma4000/pp4x/pp4x-access-list-global.xml";
        } else {
            // Any other action name raises a MessageException that names the command.
            throw new MessageException(new Object[]{"No XML file can be found for command ", cmd, "."});
        }
        // Relative path under conf/, passed to FileTools.getProperties by the caller.
        return fileName;
    }
}
/** EOF Ma4000AccessListCommander.java */
