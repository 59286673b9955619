/*
 * Handles IGMP requests for an MA4000 device. The action name from the command is parsed into an
 * MA4000Action, the target device is looked up in the TreeContainer by the function's object id,
 * and the device's SNMP parameters are passed to the SnmpPP4X handler. Read actions put their
 * result into the response, while write actions call a handler setter or delete method followed by
 * an auto-commit call. The snooping read merges live values with properties read from an XML file
 * chosen for the device and action. Each check before the switch throws, so the handler is reached
 * only with a known action, a function, a device and SNMP parameters.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.IGMPReportRangeFunction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Action;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

/**
 * Handler for MA4000 IGMP settings
 */
public class Pp4xIGMPCommander
        extends Commander
{
    /**
     * Tool for MA4000
     */
    private SnmpPP4X handler;

    /**
     * Constructor
     *
     * @param handler
     */
    public Pp4xIGMPCommander(final SnmpPP4X handler)
    {
        this.handler = handler;
    }

    /**
     * Entry point
     *
     * @param command Command
     * @param response Response
     * @param logger Logger
     * @throws CyberixException
     */
    @Override
    public void handle(final Command command,
            final Response response, final Logger logger)
            throws CyberixException
    {
        // type is used only by GET_IGMP_SNOOPING, where it is passed to FileTools when reading the
        // XML properties.
        String strAction = command.getAction();
        FullNameObj type = command.getObjectType();

        if (strAction == null || strAction.isEmpty())
        {
            throw new CyberixException("No action specified.");
        }

        MA4000Action action;
        try
        {
            // valueOf needs the exact, case-sensitive constant name. The empty and null check
            // above keeps null from reaching it. An unknown name is rethrown as CyberixException, so
            // callers only ever see CyberixException.
            action = MA4000Action.valueOf(strAction);
        }
        catch (IllegalArgumentException e)
        {
            throw new CyberixException(e, "Wrong action name '", strAction, "'");
        }

        // This is checked after the action is parsed, so a bad action name is reported before a
        // missing function.
        if (!command.hasFunction())
        {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        Function function = command.getFunction();
        Integer objId = function.getObjId();
        // The function's object id selects the device node, and a null result means no device with
        // that id is known.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null)
        {
            throw new MsgException("system.server.error.none_device", objId);
        }

        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null)
        {
            throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
        }

        Object objResponse = null;
        // The session type is read once and handed to setAutoCommitPP4xConfig by the write actions
        // that use that commit.
        EmsSessionType sessionType = getSessionType(command);
        switch (action) {
            case GET_IGMP_SNOOPING -> {
                SnmpFunction snmpFunction = (SnmpFunction)function;
                // The live snooping values are read from the device first, and the XML properties
                // below are then merged with them by PropItemTools.mergeProps.
                Map<String, PropItem> bufferMap = handler.getIGMPSnooping(snmpPars, logger);
                // The XML file name is built from the device and the action name, so snmpObj must
                // be a PonDeviceObj here or the cast throws ClassCastException.
                Collection<PropItem> xmlContainer = FileTools.getProperties(
                        ServerElementTools.createXmlFileName(
                                (PonDeviceObj) snmpObj,
                                strAction,
                                logger
                        ),
                        logger, type
                );
                objResponse = PropItemTools.mergeProps(bufferMap, xmlContainer);
            }
            case SET_IGMP_SNOOPING -> {
                SnmpFunction snmpFunction = (SnmpFunction) function;
                handler.setIgmpSnooping(snmpPars, snmpFunction.getContainer(), logger);
                // After the write, setAutoCommitPP4xConfig receives the session type along with
                // the SNMP parameters.
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case GET_IGMP_REPORT_RANGES -> {
                // The report-range reads return the handler's result unchanged as the response
                // value.
                objResponse = handler.getIgmpReportRanges(snmpPars, logger);
            }
            case GET_IGMP_REPORT_RANGES_GPON_GLOBAL -> {
                objResponse = handler.getIgmpReportRangesGponGlobal(snmpPars, logger);
            }
            case SET_IGMP_REPORT_RANGE -> {
                // The function must be an IGMPReportRangeFunction, and the cast through Object is
                // not checked first, so any other function type fails with ClassCastException.
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                // SET and ADD call the same setter and differ only in the boolean, which is false
                // here and true for ADD.
                handler.setIgmpProxyReportRange(snmpPars, f.getRange(), false, logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case SET_IGMP_REPORT_RANGE_GPON_GLOBAL -> {
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                handler.setIgmpProxyReportRangeGPONGlobal(snmpPars, f.getRange(), false, logger);
                // The GPON global variants commit with autoCommitConfigAll, which takes no session
                // type.
                handler.autoCommitConfigAll(snmpPars);
            }
            case ADD_IGMP_REPORT_RANGE -> {
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                handler.setIgmpProxyReportRange(snmpPars, f.getRange(), true, logger);
                handler.setAutoCommitPP4xConfig(snmpPars, sessionType);
            }
            case ADD_IGMP_REPORT_RANGE_GPON_GLOBAL -> {
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                handler.setIgmpProxyReportRangeGPONGlobal(snmpPars, f.getRange(), true, logger);
                handler.autoCommitConfigAll(snmpPars);
            }
            case DELETE_IGMP_REPORT_RANGE -> {
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                // Deleting a non-global range is also committed with autoCommitConfigAll rather
                // than setAutoCommitPP4xConfig.
                handler.deleteIgmpProxyReportRange(snmpPars, f.getRange(), logger);
                handler.autoCommitConfigAll(snmpPars);
            }
            case DELETE_IGMP_REPORT_RANGE_GPON_GLOBAL -> {
                IGMPReportRangeFunction f = (IGMPReportRangeFunction) (Object) function;
                handler.deleteIgmpProxyReportRangeGPONGlobal(snmpPars, f.getRange(), logger);
                handler.autoCommitConfigAll(snmpPars);
            }
            // This branch is reached for any MA4000Action constant not listed above, since valueOf
            // accepts every constant of the enum.
            default -> throw new CyberixException(null,
                    "There is no processing method for action '", strAction, "'.");
        }
        // Only the GET actions set objResponse, so after the other actions the response receives
        // null.
        response.addParam(objResponse);
    }
}
