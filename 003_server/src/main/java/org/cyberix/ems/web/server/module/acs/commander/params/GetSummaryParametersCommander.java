/*
 * Builds a text monitoring report for a CPE for the action GET_CPE_SUMMARY_MONITORING; any other
 * action fails as an unknown command. The parameter list comes from a monitoring.xml template in a
 * folder named after the hardware class. A GPV request is queued for every template name and the
 * device is kicked. Stored values are polled once per second for up to 15 seconds until the
 * request status says done. The result has one line per template item with labels padded to a
 * common width, and the StringBuilder is set as the response param.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CmdStatus;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Сетевой микро-коммандер чтения сводных параметров мониторинга устройства
 * 
 */
public class GetSummaryParametersCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // A null action makes the equals call below throw NullPointerException, which the generic
        // catch wraps.
        String action = command.getAction();
        // Stays true until a poll sees REQUEST_STATUS equal to done; it decides both whether a
        // poll formats output and whether the timeout error is thrown after the loop.
        boolean notReady = true;
        // Number of one-second polls; also quoted in the timeout message.
        int waitTime = 15;
        logger.debug("Start");
        try {
            AcsFunction function = (AcsFunction) command.getFunction();
            // текущий CPE
            CpeHwClass cpeClass = function.getCpeClass();
            if (cpeClass == null) {
                throw new MessageException("Не задан HWC!");
            }
            CpeItem cpeItem = function.getCpeItem();
            if (action.equals("GET_CPE_SUMMARY_MONITORING")) {
                // For a class named X the template is conf/module/acs/summary/X/monitoring.xml,
                // then resolved through FileTools.createFileName.
                String fileTemplate = "conf/module/acs/summary/" + cpeClass.getName() + "/monitoring.xml";
                fileTemplate = FileTools.createFileName(fileTemplate);
                Collection<PropItem> props = FileTools.getProperties(fileTemplate, logger, null);
                // An empty template stops the request before anything is queued.
                if (props.isEmpty()) {
                    throw new MessageException(Msg.getMessage("acs.database.error.nooptionsinsidetemplate", fileTemplate));
                }
                logger.debug("props = %s", props);
                Collection<ParamPair> params = new LinkedList<ParamPair>();
                // Width of the longest non-separator label, used as padding. For example, labels
                // of 6 and 8 characters give 8, so every value starts in the same column;
                // separator labels are left out because they print in their own format.
                int max = 0;
                for (PropItem prop : props) {
                    if (!prop.getType().equals(EmsConst.PropTypes.SEPARATOR) && prop.getLabel().length() > max) {
                        max = prop.getLabel().length();
                    }
                    ParamPair item = new ParamPair(prop.getName(), prop.getValue());
                    params.add(item);
                }
                // Names are collected in template order, separators included, and all go into one
                // GPV request.
                Collection<String> paramNames = new LinkedList<String>();
                for (PropItem prop : props) {
                    paramNames.add(prop.getName());
                }
                // add GPV command to queue
                String method = AcsCommandTools.createGPVcmd(paramNames);
                String cmdDescr = Convert.concatObj("GPV template ", fileTemplate);
                // The requestId ties the queued GPV, the kick and every poll together.
                long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
                logger.debug("requestId = %d", requestId);
                // kick
                CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command
                        .getUser().getName(), logger);
                // ждем waitTime секунд, проверяя состояние запроса раз в 1 сек.
                for (int i = 0; i < waitTime; ++i) {
                    try {
                        // An interrupted sleep is only logged and polling goes on, so the loop
                        // still runs its full count.
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException inExc) {
                        logger.error("Interrupted");
                    }
                    // Each poll re-reads all stored values for the request.
                    params = CpeCommandsQueueStorage.getParameterValues(requestId);
                    logger.debug("params = %s", params);
                    // An empty answer on any poll aborts at once instead of waiting out the
                    // remaining seconds.
                    if (params.isEmpty()) {
                        throw new MessageException("No response!");
                    }
                    TreeMap<String, String> mapParams = new TreeMap<String, String>();
                    for (ParamPair par : params) {
                        // Scanning stops at the REQUEST_STATUS pair that says done; pairs before
                        // it are in the map and pairs after it are not added.
                        if (par.getName().equals("REQUEST_STATUS")
                                && par.getValue().equals(CmdStatus.ACSCMD_DONE.toString())) {
                            notReady = false;
                            break;
                        }
                        mapParams.put(par.getName(), par.getValue());
                    }
                    if (notReady) {
                        // Not done yet, so nothing is formatted and the next poll starts.
                        continue;
                    }
                    StringBuilder result = new StringBuilder();
                    for (PropItem prop : props) {
                        if (result.length() > 0) {
                            result.append("\n");
                        }
                        // Separator rows print as "--- label ---"; other rows print the padded
                        // label and then the value, or empty text when no value came back for that
                        // name.
                        if (prop.getType().equals(EmsConst.PropTypes.SEPARATOR)) {
                            result.append(Convert.concatObj("--- ", prop.getLabel(), " ---"));
                        } else {
                            result.append(Convert.whitespaceInfoLabel(prop.getLabel(), max));
                            result.append((mapParams.get(prop.getName()) != null ? mapParams.get(prop.getName()) : ""));
                        }
                    }
                    params.clear();
                    params = null;
                    mapParams.clear();
                    mapParams = null;
                    // The StringBuilder itself is set as the response param, not its String.
                    response.setParam(result);
                    break;
                }
                if (notReady) {
                    // Reached when all 15 polls passed without a done status.
                    throw new MessageException("Can't get monitoring parameters for ", waitTime, " sec.");
                }
            } else {
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND.getName());
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.getcpetemplatefilelist"), e);
        }
    }
}
