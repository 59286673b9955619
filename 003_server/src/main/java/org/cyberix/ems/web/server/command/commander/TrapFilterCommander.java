/*
 * Reads the device's trap filter table and flips the filtered flag of one trap over SNMP. It
 * validates the action name and function, resolves the SnmpObj and its SnmpParams, and dispatches
 * on TrapFilterAction to the SnmpCyberixTrapFilterHandler singleton. After a flip it runs the
 * object's ObjectHandler with the command relabelled as AUTOCOMMIT_ALL and the object lock
 * disabled.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.trapfilter.TrapFilterAction;
import org.cyberix.ems.web.common.trapfilter.TrapFilterTableFunction;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.system.SnmpCyberixTrapFilterHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Получает и переключает фильтрацию трапов на устройстве по SNMP.
 */
public class TrapFilterCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        logger.debug("Start");
        try {
            final String actionName = command.getAction();
            if (actionName == null || actionName.isEmpty()) {
                throw new CyberixException("No action specified.");
            }
            TrapFilterAction action;
            try {
                // valueOf is case-sensitive, so the name must exactly match a TrapFilterAction
                // constant. Any other name is reported together with the rejected text.
                action = TrapFilterAction.valueOf(actionName);
            } catch (IllegalArgumentException e) {
                throw new CyberixException(e, "Wrong action name '", actionName, "'");
            }
            if (!command.hasFunction()) {
                throw new CyberixException("No function specified");
            }

            final Function function = command.getFunction();
            final int objId = function.getObjId();
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                // The missing-device message is resolved here through Msg, not raised as an
                // MsgException.
                throw new CyberixException(Msg.getMessage("system.server.error.none_device",
                        objId));
            }
            SnmpParams snmpPars = snmpObj.getSnmpParams();
            if (snmpPars == null) {
                throw new CyberixException(null, "Object '", snmpObj,
                        "' doesn't have SNMP parameters.");
            }
            ObjectHandler commitHandler = Server.getInstance()
                    .getObjectHandlerManager().getHandler(snmpObj);

            // The relabelled action is not restored and stays AUTOCOMMIT_ALL on the command after
            // handle returns. It is set before the switch, so GET_TRAPS also leaves it changed.
            command.setAction(SystemAction.AUTOCOMMIT_ALL.toString());
            command.setNeedLockObjOnServer(false);
            Object objResponse = null;
            switch (action) {
                case GET_TRAPS:
                    Object resp = SnmpCyberixTrapFilterHandler.getInstance()
                            .get_trap_filter_all(snmpPars);
                    // The table is returned through setParam. objResponse is never assigned in
                    // this method, so the addParam below always adds null.
                    response.setParam(resp);
                    break;

                case SET_TRAP:
                    // The double cast through Object compiles for any Function. A non-table
                    // function fails at run time with a ClassCastException.
                    TrapFilterTableFunction sysCfgFunc = (TrapFilterTableFunction) (Object) function;
                    OnOffEnum old = sysCfgFunc.getOldItem().gettrapFiltered();
                    OnOffEnum newV;
                    // The new state is derived only from the client's old item, not read from the
                    // device. off becomes on, and on or any other value, including null, becomes
                    // off.
                    if (old == OnOffEnum.off) {
                        newV = OnOffEnum.on;
                    } else {
                        newV = OnOffEnum.off;
                    }
                    // The trap is addressed by the OID from the same old item, so the old item
                    // must be present or getOldItem throws.
                    SnmpCyberixTrapFilterHandler.getInstance().set_trap_filter(snmpPars, sysCfgFunc.getOldItem().gettrapOid(), newV);
                    // The commit runs only after set_trap_filter returns normally.
                    commitHandler.handleCommand(command, response);
                    break;

                default:
                    break;
            }
            response.addParam(objResponse);
        } catch (CyberixException ex) {
            // Пробрасываем известное исключение дальше.
            throw ex;
        } catch (Exception e) {
            // Non-Cyberix failures, including a ClassCastException from the SET_TRAP cast, are
            // reported with the localized data-retrieval message.
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve3",
                    e.getMessage()));
        }
        // Reached only when no exception was thrown, so failures log an error but no "Finish".
        logger.debug("Finish");
    }
}
