/*
 * Serves one read-only request, GET_PP4_MULTICAST, which returns a device's multicast group table
 * from SnmpPP4X. It makes the same checks on action, function, device and SNMP parameters as the
 * other commanders, but it reports every failure with a localized message. There is no write path
 * here, so no session type is read and no commit is made. On success it adds the list and the
 * status bar to the response and refreshes the device's connect time.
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
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4multicastInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

/** 
 *  Класс предназначен для обработки запросов по отображению таблицы мультикаст 
 *  групп MA4K.
 */
public class Ma4000MulticastGroupsCommander extends Commander {
    /**
     * Created once in the constructor and used only for the multicast table read.
     */
    private SnmpPP4X snmpHandler;
    
    public Ma4000MulticastGroupsCommander() {
        this.snmpHandler = new SnmpPP4X();
        LogWriter.snmp.debug("Init");
    }
    
    @Override
    public void handle(Command command, Response response, Logger logger)
                      throws CyberixException
    {
        // Set only by the GET_PP4_MULTICAST branch; any other action throws before this is used.
        Object objResponse = null;
        // Gets info text only when the group list is empty.
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        
        /** Проверка на правильность запроса */
        String actionName = command.getAction();
        command.getObjectType();
        // A null or empty action ends in the final else with the localized
        // ems.monitoring.error.action.null message.
        if ((actionName != null) && (!actionName.isEmpty())) {
            if (command.hasFunction()) {
                Function function = command.getFunction();
                Integer objId = function.getObjId();
                
                /** Получим объект из базы */
                SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);
                // An unknown id ends in the else branch with ems.monitoring.error.device.not_found
                // and the id as its argument.
                if (obj != null) {
                    
                    /** Получаем параметры текущего устройства из БД */
                    SnmpParams snmpPars = obj.getSnmpParams();
                    if (snmpPars == null) {
                        // The localized message receives the device object as its argument.
                        throw new CyberixException(null, 
                            Msg.getMessage("ems.monitoring.error.device.snmpparams.null", new Object[]{obj}));
                    }

                    /** обработка полученной команды */
                    logger.debug("cmd = %s", actionName);

                    /** получим таблицу объекта Pp4multicast */
                    if (actionName.equals("GET_PP4_MULTICAST")) {

                        // Reads the table with the device's SNMP parameters only; no slot or
                        // channel is passed.
                        List<Pp4multicastInfo> resList = this.snmpHandler.get_Pp4multicast(snmpPars);
                        objResponse = resList;
                        if (resList.isEmpty()) {
                            // When no groups are returned, the localized
                            // gui.tab.multicast.grouplist text is shown on the status bar.
                            statusBarInfo.setInfo(Msg.getMessage("gui.tab.multicast.grouplist"));
                        }

                    /** неизвестная команда */
                    } else {
                        // Any action other than GET_PP4_MULTICAST is rejected.
                        throw new MessageException(new Object[]{"Unknown command : ", actionName});
                    }   
            
                    /** добавим результат выполнения */
                    response.addParam(objResponse);
                    // The status bar is attached even when it holds no info text.
                    response.setStatusBar(statusBarInfo);

                    /* Обновим время соединения */
                    if (objId > 0) {
                        // Only positive ids refresh the connect time.
                        TreeContainer.getInstance().updateConnectTime(objId);
                    }
                } else {
                    // Reached when TreeContainer has no SNMP object for objId.
                    throw new CyberixException(null,
                        Msg.getMessage("ems.monitoring.error.device.not_found", new Object[]{objId}));
                }
            } else {
                // Reached when the command carries no function.
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }
           
            /** Для дальнейших действий нужно указать команду */
        } else {
            // Reached for a null or empty action name.
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
        }
    }
}
/** EOF Ma4000MulticastGroupsCommander.java */
