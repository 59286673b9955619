/*
 * Reads, adds and deletes IGMP and MLD proxy report ranges on a GPON device slot, dispatched on
 * the command's action string. The device and its SNMP parameters are checked first. Then the
 * device's protocol handler is cast to SnmpGPonHandler; this is not the slot handler used by the
 * NTP commanders. GET actions store the handler's result, while ADD and DEL change one range and
 * then call autoCommitConfig for the same slot. Unknown actions fail with a localized message, and
 * any exception that is not a CyberixException is wrapped as a system error.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.IGMPReportRangeFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class GponIGMPSnoopingCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        // This stays null for the ADD and DEL actions, so response.addParam below receives null in
        // those cases.
        Object result = null;

        logger.debug("Start");

        try {
            Function function = command.getFunction();

            int objId = function.getObjId();
            logger.info("objId = ", objId);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }

            // The session type is read once before the switch and handed to autoCommitConfig by
            // every ADD and DEL action. GET actions do not use it.
            EmsSessionType sessionType = getSessionType(command);

            // The cast requires the device's protocol handler to be an SnmpGPonHandler. Any other
            // handler throws ClassCastException, which is reported as a system error.
            SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            switch (command.getAction()) {
                case "IGMP_REPORT_RANGES_GET": {
                    // GET actions need only a slot number, so the function is cast to
                    // SlotFunction. A function of another type throws ClassCastException.
                    SlotFunction slotFunction = (SlotFunction) function;

                    result = handler.getIgmpReportRanges(snmpParams, slotFunction.getSlotNumber(), logger);
                    break;
                }

                case "IGMP_REPORT_RANGES_ADD": {
                    // ADD and DEL need both a range and a slot, so the function must be an
                    // IGMPReportRangeFunction.
                    IGMPReportRangeFunction igmpFunction = (IGMPReportRangeFunction) function;

                    handler.setIgmpProxyReportRange(
                            snmpParams,
                            igmpFunction.getRange(),
                            igmpFunction.getSlotNumber(),
                            true, logger
                    );

                    // The commit runs only after setIgmpProxyReportRange returns. If the set call
                    // throws, no commit is attempted and the exception leaves the switch.
                    handler.autoCommitConfig(snmpParams, igmpFunction.getSlotNumber(), logger, sessionType);

                    break;
                }

                case "IGMP_REPORT_RANGES_DEL": {
                    IGMPReportRangeFunction igmpFunction = (IGMPReportRangeFunction) function;

                    handler.deleteIgmpProxyReportRange(
                            snmpParams,
                            igmpFunction.getRange(),
                            igmpFunction.getSlotNumber(),
                            logger
                    );

                    // The commit follows the delete call and uses the same slot number from the
                    // function.
                    handler.autoCommitConfig(snmpParams, igmpFunction.getSlotNumber(), logger, sessionType);

                    break;
                }

                // The MLD cases mirror the IGMP ones. They call the handler's MLD methods but take
                // the same function types for their arguments.
                case "MLD_REPORT_RANGES_GET": {
                    SlotFunction slotFunction = (SlotFunction) function;

                    result = handler.getMLDReportRanges(snmpParams, slotFunction.getSlotNumber(), logger);
                    break;
                }

                case "MLD_REPORT_RANGES_ADD": {
                    IGMPReportRangeFunction igmpFunction = (IGMPReportRangeFunction) function;

                    handler.setMLDProxyReportRange(
                            snmpParams,
                            igmpFunction.getRange(),
                            igmpFunction.getSlotNumber(),
                            true, logger
                    );

                    handler.autoCommitConfig(snmpParams, igmpFunction.getSlotNumber(), logger, sessionType);

                    break;
                }

                case "MLD_REPORT_RANGES_DEL": {
                    IGMPReportRangeFunction igmpFunction = (IGMPReportRangeFunction) function;

                    handler.deleteMLDProxyReportRange(
                            snmpParams,
                            igmpFunction.getRange(),
                            igmpFunction.getSlotNumber(),
                            logger
                    );

                    handler.autoCommitConfig(snmpParams, igmpFunction.getSlotNumber(), logger, sessionType);

                    break;
                }

                default:
                    // The message language follows command.isUseEnLang(), and the unsupported
                    // action name is included in the text.
                    throw new CyberixException(null, Msg.getMessage(command.isUseEnLang(), "pon_common.server.error.action_not_supported", command.getAction()));
            }

            response.addParam(result);

        } catch (CyberixException ex) {
            // The code-300 lookup failures and the unsupported-action error pass through
            // unchanged. Other exceptions are logged and wrapped with the system error message.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system", command.isUseEnLang()), " :\n", e);
        }

        logger.debug("Finish");
    }
}
