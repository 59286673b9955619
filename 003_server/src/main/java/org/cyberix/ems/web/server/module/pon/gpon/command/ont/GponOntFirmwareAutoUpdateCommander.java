/*
 * Runs auto-update actions on one OLT, identified by the function's object id. It first resolves
 * the device, its SNMP parameters and the slot protocol handler. Then, by action, it reads the
 * entry list or the enabled flag, adds, edits or deletes entries, or switches the flag. Each write
 * action publishes an audit log built from the function, the user's name and interface and the
 * host, only after the SNMP call returns normally. Read actions place their value in the response.
 * Write actions place null.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.enums.GPonONTAutoUpdateMode;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Класс команд автообновления ПО для ОНТ
 */
public class GponOntFirmwareAutoUpdateCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {

        log.debug("Start");

        try {
            Function f = command.getFunction();

            int objId = f.getObjId();
            log.info("objId = {}", objId);

            // The device is resolved before the action is checked, so an unknown action on a
            // missing device reports the device error first.
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }
            // Unlike the group commander, this uses the slot protocol handler.
            SnmpGPonHandler snmpHandler = (SnmpGPonHandler) ProtocolHandlerUtils.getSlotProtocolHandler(snmpObj);
            
            Object result = null;
            String action = command.getAction();
            
            
            // Calling equals on the constant means a null action matches nothing and ends in the
            // "action not supported" error, not a NullPointerException.
            if ("GET_ONT_FW_AUTOUPDATE_V2".equals(action)) {
                
                //получение настроек автообновления для OLT
                result = snmpHandler.getOntAutoUpdateEntries(snmpParams, log);
            }
            else if("ADD_ONT_FW_AUTOUPDATE_V2".equals(action)) {
                //добавление настройки автообновления для OLT
                GponOntFirmwareAutoUpdateInfo info = (GponOntFirmwareAutoUpdateInfo) f.getObject();
                // The function's object must be a single GponOntFirmwareAutoUpdateInfo. A
                // different type fails the cast and is reported as a system error.
                snmpHandler.addOntAutoUpdateEntry(snmpParams, info, log);
                
                //логирование
                LogsDispatcher.getInstance().publish(
                    f.getLogs(command.getUser().getNameAndInterface(), command.getUser().getHost(), null)
                );
            }
            else if("EDIT_ONT_FW_AUTOUPDATE_V2".equals(action)) {
                //редактирование настройки автообновления для OLT
                GponOntFirmwareAutoUpdateInfo info = (GponOntFirmwareAutoUpdateInfo) f.getObject();
                // Editing takes one entry, the same as adding.
                snmpHandler.editOntAutoUpdateEntry(snmpParams, info, log);
                
                //логирование
                LogsDispatcher.getInstance().publish(
                    f.getLogs(command.getUser().getNameAndInterface(), command.getUser().getHost(), null)
                );
            }
            else if("DEL_ONT_FW_AUTOUPDATE_V2".equals(action)) {
                //удаление настройки автообновления для OLT
                @SuppressWarnings("unchecked")
                Collection<GponOntFirmwareAutoUpdateInfo> infos = (Collection<GponOntFirmwareAutoUpdateInfo>) f.getObject();
                // Deletion takes a collection of entries. The unchecked cast does not verify
                // element types, so a wrong element type fails only when the handler reads it.
                snmpHandler.deleteOntAutoUpdateEntry(snmpParams, infos, log);
                
                //логирование
                LogsDispatcher.getInstance().publish(
                    f.getLogs(command.getUser().getNameAndInterface(), command.getUser().getHost(), null)
                );
            }
            else if("GET_ONT_FW_AUTOUPDATE_FLAG_GPON".equals(action)) {
                
                //флаг включения автообновления
                result = snmpHandler.getOntAutoUpdateEnabledFlag(snmpParams, log);
            }
            else if("SWITCH_ONT_FW_AUTOUPDATE_FLAG_GPON".equals(action)) {
                    
                //переключение флага автообновления
                snmpHandler.switchOntAutoUpdateEnabledFlag(
                    snmpParams,
                    (GPonONTAutoUpdateMode)f.getObject(),
                    log
                );
                // Switching the flag is audited the same way as entry changes, and only after the
                // SNMP call returns normally.
                LogsDispatcher.getInstance().publish(
                    f.getLogs(command.getUser().getNameAndInterface(), command.getUser().getHost(), null)
                );
            }
            else {
                throw new CyberixException(null, Msg.getMessage(command.isUseEnLang(),
                        "pon_common.server.error.action_not_supported", action));
            }

            // Holds the entry list or the flag for read actions, and null for the four write
            // actions.
            response.addParam(result);
        } catch (CyberixException ex) {
            // Device-lookup and unsupported-action errors keep their own message instead of the
            // generic system error.
            throw ex;
        } catch (Exception e) {
            log.error("error", e);
            // Any other failure, including a failed cast, is logged and wrapped with the original
            // exception as the cause.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system", command.isUseEnLang()),
                    " :\n", e);
        }
        log.debug("Finish");
    }

    

} // class GponOntFirmwareAutoUpdateCommander
