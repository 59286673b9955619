/*
 * Reads, writes and checks SNMP notification (trap) settings of a device in the object tree.
 * Actions are looked up by enum name. The device's SNMP parameters and a version-specific handler
 * are resolved, and the command is rewritten to the commit action before the switch. GET merges
 * device values with XML property definitions. SET writes the values and passes the rewritten
 * command to the device's object handler to save the configuration. CHECK_TRAPS_SETTING returns
 * the result of validating the device's trap settings.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.NotificationsConfigAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.VersionCommander;
import org.cyberix.ems.web.server.command.system.SnmpCyberixNotificationHandler;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * The handler type parameter means getVersionHandler returns a NotificationsConfigVersionHandler
 * chosen for each device.
 */
public class NotificationsConfigCommander extends VersionCommander<NotificationsConfigVersionHandler> {

    /**
     * Action name written into the command before it is passed to the object handler. It stays
     * null when the system module is missing or of another type.
     */
    private String commitAction;

    /**
     * The early return skips the assignment, so commitAction remains null when the "system" module
     * is not a SystemServerModule.
     */
    public NotificationsConfigCommander(String commitAction) {
        super("NOTIFICATIONS");

        // Для нахождения модуля systemModule
        ServerModule oModule = Server.getInstance().getModule("system"); // Module.SYSTEM
        if (!(oModule instanceof SystemServerModule)) {
            return;
        }
        this.commitAction = commitAction;
    }

    /**
     * Обрабатывает запрос к NotificationsConfigCommander
     *
     * @param command объект запроса
     * @param response объект ответа
     * @param logger логгер
     * @throws CyberixException
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.info("Started");

        String sAction = command.getAction();
        logger.info(sAction);
        // Object type of the command, passed to FileTools.getProperties when the XML definitions
        // are loaded for GET.
        FullNameObj ponType = command.getObjectType();

        // Обработка конкретной команды
        if (sAction != null && !sAction.isEmpty()) {

            NotificationsConfigAction action = null;

            try {
                // valueOf needs the exact, case-sensitive constant name; anything else becomes a
                // CyberixException that wraps the cause.
                action = NotificationsConfigAction.valueOf(sAction);
            } catch (IllegalArgumentException e) {
                throw new CyberixException(e, "Wrong action name '", sAction, "'");
            }

            if (!command.hasFunction()) {
                throw new CyberixException("No function specified");
            }

            Function function = command.getFunction();
            Integer iObjectId = function.getObjId();
            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(iObjectId);

            if (snmpObject == null) {
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", iObjectId));
            }

            SnmpParams snmpPars = snmpObject.getSnmpParams();
            if (snmpPars == null) {
                throw new CyberixException(null, "Object '", snmpObject, "' doesn't have SNMP parameters.");
            }
            EmsSessionType eType = getSessionType(command);
            NotificationsConfigVersionHandler handler = null;

            // Chooses the handler for this device's version; every action branch below uses it.
            handler = getVersionHandler(snmpObject, logger);

            ObjectHandler handlerCommit = Server.getInstance().getObjectHandlerManager().getHandler(snmpObject);

            // Заменяем оригинальную команду для сохранения конфигурации
            command.setAction(commitAction);
            // The command is changed for every action, not only for SET. From here on it carries
            // commitAction and does not ask the server to lock the object.
            command.setNeedLockObjOnServer(false);

            Object oResponse = null;
            // выбираем действие, в зависимости от типа команды
            switch (action) {
                case GET_NOTIFICATIONS_CONFIG:
                    // Device values read with the session type are merged with the definitions in
                    // config-notification.xml.
                    Map<String, PropItem> cSnmpContainer = handler.getNotification(snmpPars, eType);
                    Collection<PropItem> xmlContainer = FileTools.getProperties("conf/common/config-notification.xml",
                            logger, ponType);
                    oResponse = PropItemTools.mergeProps(cSnmpContainer, xmlContainer);

                    break;
                case SET_NOTIFICATIONS_CONFIG:
                    SnmpFunction f = (SnmpFunction) function;
                    Map<String, PropItem> cContainerItems = f.getContainer();
                    handler.setNotification(snmpPars, cContainerItems, eType);
                    // Runs after setNotification, so the rewritten command saves a configuration
                    // that already holds the new values. oResponse stays null for this action.
                    handlerCommit.handleCommand(command, response);
                    break;

                case CHECK_TRAPS_SETTING:
                	// Assumes the version handler's SNMP handler is a SnmpCyberixNotificationHandler
                	// and throws ClassCastException otherwise.
                	SnmpCyberixNotificationHandler snmpHandler = handler.getSnmpHandler();
                	oResponse = snmpHandler.isValidSnmpTrapsSetting(snmpObject, logger);
                    break;

                default:
                    // Reached for any NotificationsConfigAction constant not listed in this
                    // switch.
                    throw new CyberixException(null, "Unable to handle action '", sAction, "' : no method specifed.");
            }

            // Запись ответа
            response.addParam(oResponse);
        } else {
            throw new CyberixException("Action not specified.");
        }
    }
}
