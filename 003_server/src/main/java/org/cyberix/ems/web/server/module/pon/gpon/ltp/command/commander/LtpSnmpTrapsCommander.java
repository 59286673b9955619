/*
 * Handles SNMP trap-receiver commands for an LTP device. The command is checked first, then the
 * device is looked up in TreeContainer by the function's object id. Next, a notification handler
 * is obtained through the version handler and an SnmpLtp protocol handler is resolved, after which
 * the action name picks the operation. CHECK_TRAPS_SETTING and READ_TRAPS put the handler's result
 * into the response. CREATE_TRAP, UPDATE_TRAP and DELETE_TRAP write through the notification
 * handler, run autoCommitConfigAll, and add a null parameter.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapFunction;
import org.cyberix.ems.web.common.module.voipCommon.VoipCommonTrapsInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.VersionCommander;
import org.cyberix.ems.web.server.command.system.SnmpCyberixNotificationHandler;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpSnmpTrapsCommander extends VersionCommander<NotificationsConfigVersionHandler> {

    public LtpSnmpTrapsCommander() {
        super("NOTIFICATIONS");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String actionName = command.getAction();
        Object objResponse;

        // StringUtils.isEmpty is true for both null and "", so the switch below never receives a
        // null action name.
        if (StringUtils.isEmpty(actionName)) {
            throw new CyberixException("Action name is empty");
        }

        if (!command.hasFunction()) {
            throw new CyberixException("No function specified");
        }

        Function function = command.getFunction();
        int objId = function.getObjId();
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
        }
        SnmpParams snmpParams = snmpObj.getSnmpParams();
        if (snmpParams == null) {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }
        // This is set only after the device and its SNMP parameters are found, so a command that
        // fails those checks keeps its original lock flag.
        command.setNeedLockObjOnServer(false);
        // The cast expects the version handler for this object to return an
        // SnmpCyberixNotificationHandler. Otherwise a ClassCastException is thrown before any action
        // runs.
        SnmpCyberixNotificationHandler notificationHandler =
                getVersionHandler(snmpObj,logger).getSnmpHandler();

        // This cast runs before the switch, so even the read actions fail with ClassCastException
        // when the device's protocol handler is not an SnmpLtp.
        SnmpLtp protocolHandler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
        // The session type is used only by the write actions, which pass it to setSnmpTrap and
        // deleteSnmpTrap.
        EmsSessionType session = getSessionType(command);

        switch (actionName) {
            case "CHECK_TRAPS_SETTING":
                objResponse = notificationHandler.isValidSnmpTrapsSetting(snmpObj, logger);
                break;
            case "READ_TRAPS":
                objResponse = notificationHandler.getSnmpTraps(snmpParams, logger);
                break;
            case "CREATE_TRAP":
            // Create and update follow the same path; the notification handler receives only the
            // new item and no flag telling them apart.
            case "UPDATE_TRAP":
                objResponse = null;
                // The chain yields null both when the function is not a VoipCommonTrapFunction and
                // when its new item is null, so both cases end in the same missing-parameter
                // error.
                VoipCommonTrapsInfo newItem = Optional.of(function).filter(VoipCommonTrapFunction.class::isInstance)
                        .map(VoipCommonTrapFunction.class::cast).map(VoipCommonTrapFunction::getNewItem)
                        .orElse(null);

                if (newItem == null) {
                    throw new CyberixException(SystemLanguageLabel.COULD_NOT_FIND_COMMAND_PARAMETER.getNameFormat("newItem", actionName));
                }

                notificationHandler.setSnmpTrap(snmpParams, session, newItem, logger);

                // The trap-address flag is raised only after setSnmpTrap returns; if the write
                // throws, the flag keeps its old value.
                if (!snmpObj.isTrapIpAdressIsOk()) {
                    snmpObj.setTrapIpAdressIsOk(true);
                }
                // The commit follows the write, so a failing commit leaves the trap already
                // written on the device.
                protocolHandler.autoCommitConfigAll(snmpParams);
                break;
            case "DELETE_TRAP":
                objResponse = null;
                VoipCommonTrapsInfo oldItem = Optional.of(function).filter(VoipCommonTrapFunction.class::isInstance)
                        .map(VoipCommonTrapFunction.class::cast).map(VoipCommonTrapFunction::getOldItem).orElse(null);

                if (oldItem == null) {
                    throw new CyberixException(SystemLanguageLabel.COULD_NOT_FIND_COMMAND_PARAMETER.getNameFormat("oldItem", actionName));
                }

                // Unlike create and update, deletion leaves the trap-address flag on the object
                // unchanged.
                notificationHandler.deleteSnmpTrap(snmpParams, session, oldItem, logger);
                protocolHandler.autoCommitConfigAll(snmpParams);
                break;
            default:
                // An unknown action is rejected only after both handlers have been resolved.
                throw new CyberixException(SystemLanguageLabel.NO_METHOD_SPECIFIED.getNameFormat(actionName));
        }

        // Write actions leave objResponse null, so the response still receives exactly one
        // parameter.
        response.addParam(objResponse);
    }
}
