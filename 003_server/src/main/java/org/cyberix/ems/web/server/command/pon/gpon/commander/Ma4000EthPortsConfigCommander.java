/*
 * Handles port-configuration requests for one device. It makes the same action, function, device
 * and SNMP-parameter checks as the other commanders and then dispatches on the action name.
 * GET_PP4_PORTS_CONFIG reads the table through SnmpPP4X, and EDIT_PP4_PORT_CONFIG writes one
 * change and then auto-commits with the session type. On success the result and the status bar go
 * into the response, and the connect time is refreshed for positive ids.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.StatusBarInfo;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4portsconfigInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

/** 
 *  Класс предназначен для обработки запросов по управлению конфигурацией портов MA4K.
 */
public class Ma4000EthPortsConfigCommander extends Commander {
    /**
     * Created once in the constructor and used for both the table read and the edit-and-commit.
     */
    private SnmpPP4X snmpHandler;
    
    public Ma4000EthPortsConfigCommander() {
        this.snmpHandler = new SnmpPP4X();
        LogWriter.snmp.debug("Init");
    }
    
    @Override
    public void handle(Command command, Response response, Logger logger) 
                       throws CyberixException 
    {
        // Stays null after an edit, so an edit adds a null parameter to the response.
        Object objResponse = null;
        // Gets info text only when the read returns no rows.
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        
        /** Проверка на правильность запроса */
        String actionName = command.getAction();
        // A null or empty action is rejected in the final else before any lookup.
        if ((actionName != null) && !actionName.isEmpty()) {
            if (command.hasFunction()) {
                Function function = command.getFunction();
                // Used for the device lookup, in the not-found message and for the connect-time
                // refresh.
                Integer objId = function.getObjId();

                /** Получим объект из базы */
                SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);

                // An unknown id throws MsgException with the id as its argument.
                if (obj != null) {

                    /** Получаем параметры текущего устройства из БД */
                    SnmpParams snmpPars = obj.getSnmpParams();
                    // SNMP parameters are required because both actions pass them to SnmpPP4X.
                    if (snmpPars == null) {
                        throw new CyberixException(null, new Object[]{"Object '", obj, "' doesn't have SNMP parameters."});
                    }

                    /** Получим тип текущей SNMP сессии */
                    EmsSessionType sessionType = getSessionType(command);

                    /** обработка полученной команды */
                    logger.debug("cmd = %s", actionName);

                    /** получим таблицу объекта pp4portsconfig */
                    if (actionName.equals("GET_PP4_PORTS_CONFIG")) {
                        // The logger is passed to the read, and the returned list is placed in the
                        // response unchanged.
                        List<Pp4portsconfigInfo> resList = this.snmpHandler.get_Pp4portsconfig(snmpPars, logger);
                        objResponse = resList;
                        if (resList.isEmpty()) {
                            // An empty table leaves the list in the response and adds the
                            // localized ma4000.portConfigList.empty text.
                            statusBarInfo.setInfo(Msg.getMessage("ma4000.portConfigList.empty"));
                        }

                        /** Редактировать конфигурацию порта */
                    } else if (actionName.equals("EDIT_PP4_PORT_CONFIG")) {
                        // The action name and the function are passed to the setter, which
                        // receives the edited values from the function.
                        this.snmpHandler.set_Pp4portsconfig(snmpPars, actionName, function, logger);

                        /** автоматическая фиксация конфигурации */
                        this.snmpHandler.setAutoCommitPP4xConfig(snmpPars, sessionType);

                    /** неизвестная команда */
                    } else {
                        // Any action other than the two handled ones is rejected before the
                        // response is touched.
                        throw new MessageException(new Object[]{"Unknown command : ", actionName});
                    }
            
                    /** добавим результат выполнения */
                    response.addParam(objResponse);
                    // The status bar is attached even when it holds no info text.
                    response.setStatusBar(statusBarInfo);

                    /* Обновим время соединения */
                    if (objId > 0) {
                        // Only positive ids update the connect time in TreeContainer.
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
}
/** EOF Ma4000EthPortsConfigCommander.java */
