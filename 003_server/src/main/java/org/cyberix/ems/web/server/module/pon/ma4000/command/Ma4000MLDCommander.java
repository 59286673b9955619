/*
 * Dispatches MLD report-range commands for an MA4000 to SnmpPP4X. handle turns the action name
 * into an MA4000Action and finds the target tree object and its SNMP parameters. It then either
 * reads the report ranges, device-wide or GPON global, or adds or deletes one range taken from an
 * IGMPReportRangeFunction. Each change case is followed by a commit call within that same case.
 * Reads put the range data into the response, while changes add a null parameter.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.IGMPReportRangeFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Обработчик команд MLD для MA4000
 */
public class Ma4000MLDCommander extends Commander {

    /**
     * SNMP handler used for every range read, change and commit.
     */
    private SnmpPP4X handler;

    public Ma4000MLDCommander(SnmpPP4X handler) {
        this.handler = handler;
    }

    @Override
    public void handle(final Command command, final Response response, Logger currentLog)
            throws CyberixException {

        String actionName = command.getAction();

        if (actionName == null || actionName.isEmpty()) {
            throw new CyberixException("No action specified.");
        }

        // The action name is parsed before the function is checked, so a bad name is reported even
        // when the function is also missing.
        MA4000Action action;
        try {
            // valueOf needs an exact, case-sensitive constant name. An unknown name is rethrown as
            // CyberixException with the original exception kept as the cause.
            action = MA4000Action.valueOf(actionName);
        } catch (IllegalArgumentException iae) {
            throw new CyberixException(iae, new Object[]{"Wrong action name '", actionName, "'"});
        }
        //если запрос без функции
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        Function function = command.getFunction();
        Integer objId = function.getObjId();


        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);


        if (snmpObj == null) {
            // A missing device is reported through MsgException, carrying the message key and the
            // object id.
            throw new MsgException("system.server.error.none_device", objId);
        }


        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null, new Object[]{"Object '", snmpObj, "' doesn't have SNMP parameters."});
        }


        Object objResponse = null;
        // Only the ADD_MLD_REPORT_RANGE case uses the session type, for its PP4X auto-commit.
        EmsSessionType sessionType = getSessionType(command);

        switch (action) {
            case GET_MLD_REPORT_RANGES:
                //getRange
                objResponse = handler.getMLDReportRanges(snmpPars, currentLog);
                break;

            case GET_MLD_REPORT_RANGES_GPON_GLOBAL:
                //getRange
                objResponse = handler.getMLDReportRangesGponGlobal(snmpPars, currentLog);
                break;

            // Change actions require the command's function to be an IGMPReportRangeFunction,
            // whose getRange() supplies the range to add or delete.
            case ADD_MLD_REPORT_RANGE:
                //setRanges
                IGMPReportRangeFunction igmpFunction = (IGMPReportRangeFunction) function;
                handler.setMLDProxyReportRange(snmpPars,
                        igmpFunction.getRange(),
                        true,
                        currentLog);

                // This case commits through setAutoCommitPP4xConfig with the session type, while
                // the other change cases call autoCommitConfigAll.
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
                break;

            case ADD_MLD_REPORT_RANGE_GPON_GLOBAL:
                //setRanges
                igmpFunction = (IGMPReportRangeFunction) function;
                handler.setMLDProxyReportRangeGPONGlobal(snmpPars,
                        igmpFunction.getRange(),
                        true,
                        currentLog);

                handler.autoCommitConfigAll(snmpPars);
                break;

            case DELETE_MLD_REPORT_RANGE:
                //deleteRange
                igmpFunction = (IGMPReportRangeFunction) function;
                handler.deleteMLDProxyReportRange(snmpPars,
                        igmpFunction.getRange(),
                        currentLog);

                handler.autoCommitConfigAll(snmpPars);
                break;

            case DELETE_MLD_REPORT_RANGE_GPON_GLOBAL:
                //deleteRange
                igmpFunction = (IGMPReportRangeFunction) function;
                handler.deleteMLDProxyReportRangeGPONGlobal(snmpPars,
                        igmpFunction.getRange(),
                        currentLog);

                handler.autoCommitConfigAll(snmpPars);
                break;

            // Reached for MA4000Action constants that parse successfully but have no case here.
            default:
                throw new CyberixException(null,
                        "There is no processing method for action '", actionName, "'.");
        }

        // For the ADD and DELETE cases, objResponse is still null when it is added.
        response.addParam(objResponse);
    }
}
