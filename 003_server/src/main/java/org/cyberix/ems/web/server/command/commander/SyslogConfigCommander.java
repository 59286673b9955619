/*
 * Reads and edits syslog configuration entries on a device over SNMP. It validates the action name
 * and function, resolves the SnmpObj and its SnmpParams, and dispatches on SyslogConfigAction to
 * the SnmpCyberixSyslogConfigHandler singleton. Write actions then run the object's own
 * ObjectHandler with the command temporarily relabelled as AUTOCOMMIT_IF_NEEDED. A finally block
 * puts the original action name back, even when the SNMP call or the commit fails.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.syslog.SyslogConfigAction;
import org.cyberix.ems.web.common.syslog.SyslogConfigFunction;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.system.SnmpCyberixSyslogConfigHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Управляет настройками syslog на устройстве по SNMP.
 */
public class SyslogConfigCommander extends Commander {

    /**
     * The action name must exactly match a SyslogConfigAction constant, because valueOf is
     * case-sensitive. A null, empty or unknown name becomes an CyberixException before any device
     * lookup is done.
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        logger.debug("Start");
        try {
            final String actionName = command.getAction();
            if (actionName == null || actionName.isEmpty()) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
            }
            SyslogConfigAction action;
            try {
                action = SyslogConfigAction.valueOf(actionName);
            } catch (IllegalArgumentException e) {
                throw new CyberixException(e, "Wrong action name '", actionName, "'");
            }
            if (!command.hasFunction()) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }

            final Function function = command.getFunction();
            // getObjId is boxed to Integer here, and the same value is used both for the lookup
            // and in the missing-device message.
            final Integer objId = function.getObjId();
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }
            SnmpParams snmpPars = snmpObj.getSnmpParams();
            if (snmpPars == null) {
                throw new CyberixException(null, "Object '", snmpObj,
                        "' doesn't have SNMP parameters.");
            }

            // The commit handler is chosen per device object. It is fetched once and reused by
            // whichever write branch runs.
            ObjectHandler commitHandler = Server.getInstance().
                    getObjectHandlerManager().getHandler(snmpObj);

            // handleCommand receives this same command, so its action must read
            // AUTOCOMMIT_IF_NEEDED for the commit step. The object lock is also disabled for that
            // call.
            command.setAction(SystemAction.AUTOCOMMIT_IF_NEEDED.toString());
            command.setNeedLockObjOnServer(false);
            // Only GET_SYSLOG_CONFIG assigns this value. Every other branch leaves it null, and it
            // is still added to the response below.
            Object objResponse = null;
            try {
                switch (action) {
                    case GET_SYSLOG_CONFIG_LIST:
                        // The whole list is placed with setParam, while the single-entry read
                        // returns its result through objResponse and addParam.
                        Object resp = SnmpCyberixSyslogConfigHandler.getInstance()
                                .getSyslogConfigList(snmpPars);
                        response.setParam(resp);
                        break;

                    case ADD_SYSLOG_CONFIG:

                        // The double cast through Object lets any Function be cast to
                        // SyslogConfigFunction. If the client sent another kind, the
                        // ClassCastException reaches the generic catch and becomes a
                        // SystemErrorException.
                        SyslogConfigFunction sysCfgFunc =
                                (SyslogConfigFunction) (Object) function;

                        SnmpCyberixSyslogConfigHandler.getInstance()
                                .setSyslogConfigAdd(snmpPars,
                                    sysCfgFunc.getSyslogConfigNumber());
                        // The commit runs only after the SNMP add returned without throwing. A
                        // failed add never commits.
                        commitHandler.handleCommand(command, response);
                        break;

                    case DELETE_SYSLOG_CONFIG:

                        sysCfgFunc = (SyslogConfigFunction) (Object) function;

                        SnmpCyberixSyslogConfigHandler.getInstance()
                                .setSyslogConfigDelete(snmpPars,
                                    sysCfgFunc.getSyslogConfigNumber());
                        commitHandler.handleCommand(command, response);
                        break;

                    case GET_SYSLOG_CONFIG:
                        sysCfgFunc =
                                (SyslogConfigFunction) (Object) function;

                        objResponse = SnmpCyberixSyslogConfigHandler.getInstance()
                                .getSyslogConfigEntry(snmpPars,
                                        sysCfgFunc.getContainer());
                        break;

                    case SET_SYSLOG_CONFIG:
                        sysCfgFunc =
                            (SyslogConfigFunction) (Object) function;

                        // The existence check runs before the write, so a duplicate entry is
                        // rejected with a localized message and nothing is written or committed.
                        if (SnmpCyberixSyslogConfigHandler.getInstance()
                                .checkSyslogEntryExists(snmpPars,
                                        sysCfgFunc.getSyslogConfigNumber(),
                                        sysCfgFunc.getContainer())) {
                            throw new CyberixException(Msg.getMessage(
                                    "syslog.edit.error.alreadyexists"));
                        }

                        SnmpCyberixSyslogConfigHandler.getInstance()
                                .setSyslogConfigEntry(snmpPars,
                                        sysCfgFunc.getSyslogConfigNumber(),
                                            sysCfgFunc.getContainer());
                        commitHandler.handleCommand(command, response);
                        break;

                    // Any other SyslogConfigAction constant does nothing and leaves only a null
                    // parameter in the response.
                    default:
                        break;
                }
            } 
            finally {
                // This restore runs after commit success or failure alike, so callers never see
                // the temporary AUTOCOMMIT_IF_NEEDED name.
                command.setAction(actionName);
            }
            response.addParam(objResponse);
        } catch (CyberixException ex) {
            // Пробрасываем известное исключение дальше.
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        logger.debug("Finish");
    }
}
