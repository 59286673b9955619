/*
 * Serves MA4000 port-utilization requests selected by the command's action string. The string is
 * checked and converted into an MA4000Action. Then SNMP parameters are fetched for the function's
 * object id and the action is dispatched. Only GET_IF_UTILIZ_TABLE has a branch, which puts the
 * handler's utilization table into the response; every other action ends in a CyberixException.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.IfUtilizInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Команда работы с утилизацией портов ma4000
 */
public class IfUtilizCommander extends SnmpHandlerCommander<SnmpPP4X> {
    /**
     * Конструктор
     *
     * @param snmpHandler 
     */
    public IfUtilizCommander(final SnmpPP4X snmpHandler) {
        // The handler stored here supplies the utilization table in the dispatch step.
        super(snmpHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(final Command command, final Response response, final Logger log)
            throws CyberixException {
        log.debug("IfUtilizCommander - Start");
        log.debug("IfUtilizCommander - command.getAction = ", command.getAction());

        // Получаем действие
        final String actionStr = command.getAction();
        // Null and empty actions are rejected here because Enum.valueOf throws
        // NullPointerException on a null name.
        if (actionStr == null || actionStr.isEmpty()) {
            // Действие не указано.
            throw new CyberixException("No action specified.");
        }

        // Создаем ma4000 action
        MA4000Action act;
        try {
            // valueOf needs the exact enum constant name, case included. Any other text becomes an
            // CyberixException that names the action.
            act = MA4000Action.valueOf(actionStr);
        } catch (IllegalArgumentException ex) {
            // An unknown name becomes a CyberixException quoting the text that was received.
            throw new CyberixException(null, "Wrong action name '",
                actionStr, "'");
        }

        try {
            // The function is assumed to be an SnmpFunction; another type causes
            // ClassCastException, which is wrapped below.
            final SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();
            final Integer objId = snmpFunction.getObjId();
            // Parameters are looked up before dispatch, so a lookup failure surfaces even for
            // actions that later reach the default branch.
            final SnmpParams params = ServerSnmpTools.getSnmpParams(objId, log);
            switch (act) {
            case GET_IF_UTILIZ_TABLE: {
                final Collection<IfUtilizInfo> col =
                    getSnmpHandler().getIfUtilizTable(params);
                // The collection is set as returned by the handler.
                response.setParam(col);
                break;
            }
            default:
                // This covers every MA4000Action constant other than GET_IF_UTILIZ_TABLE.
                throw new CyberixException(null,
                    "No handler can be found for action '", actionStr, "'.");
            }
        } catch (final CyberixException ex) {
            // The CyberixException from the default branch and any handler errors of that type pass
            // through without wrapping.
            throw ex;
        } catch (final Exception ex) {
            // Non-Cyberix failures, such as casting or SNMP errors, are logged and wrapped as
            // SystemErrorException.
            log.error("load list error: ", ex);
            throw new SystemErrorException(ex, "System error :\n", ex);
        }
        log.debug("Finish");
    }
}
