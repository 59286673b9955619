/*
 * Dispatches schedule commands by the action string: listing the schedules of a CPE hardware
 * class, editing, adding and deleting, all through ScheduleStorage. Each action casts the
 * command's function to its own subclass. A mismatch raises a ClassCastException, which the outer
 * catch turns into a generic command-processing error naming the action. An unknown action raises
 * a MessageException carrying the action text.
 */
package org.cyberix.ems.web.server.module.acs.commander.schedule;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.function.schedule.AcsScheduleFunction;
import org.cyberix.ems.web.common.module.acs.function.schedule.AcsScheduleListFunction;
import org.cyberix.ems.web.common.module.acs.function.schedule.AcsScheduleParamFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.schedule.SchSectionParam;
import org.cyberix.ems.web.common.module.acs.info.schedule.ScheduleInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.ScheduleStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class AcsScheduleCommander extends AcsCommander {
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        // action is compared with equals, so it must be non-null; a null action fails at the first
        // comparison and ends in the generic catch below.
        String action = command.getAction();
        logger.debug("Start. action = %s", action);
        try {

            if (action.equals("GET_SCHEDULE_ALL_LIST")) {
                logger.debug("--- %s", "GET_SCHEDULE_ALL_LIST");
                loadList(command, response, logger);
            } else if (action.equals("EDIT_SCHEDULE")) {
                logger.debug("--- %s", "EDIT_SCHEDULE");
                editSchedule(command, logger);
            } else if (action.equals("ADD_SCHEDULE")) {
                logger.debug("--- %s", "ADD_SCHEDULE");
                addSchedule(command, logger);
            } else if (action.equals("DELETE_SCHEDULE")) {
                logger.debug("--- %s", "DELETE_SCHEDULE");
                AcsScheduleListFunction function = (AcsScheduleListFunction) command.getFunction();
                // The whole list from the function is handed over in one call; no item is checked
                // here.
                ScheduleStorage.deleteSchedule(function.getScheduleList(), logger);
            } else {
                throw new MessageException(Msg.getMessage("system.error.unknowncmd", action));
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Non-Cyberix failures are logged and rewrapped as a CyberixException whose message is
            // built from the processing text, the quoted action and the original exception.
            throw new CyberixException(e, Msg.getMessage("system.server.error.cmdprocess"), " '", action, "' :\n", e);
        }
    }

    // ==========================================================================
    private void editSchedule(final Command command, final Logger logger) throws CyberixException {
        // Applies two independent updates keyed by hardware class id and current firmware id: a
        // parameter update and a firmware switch. Either one, both or neither may run.
        AcsScheduleParamFunction function = (AcsScheduleParamFunction) command.getFunction();
        int hwcId = function.getHwcId();
        int fwId = function.getFwId();
        int newFwId = function.getNewfwId();
        Collection<SchSectionParam> params = function.getScheduleParams();

        // A missing description is filled with the default edit message on the function object
        // itself, not on a copy made here.
        if (function.getDescription() == null) {
            function.setDescription(Msg.getMessage("acs.commander.schedule.edit"));
        }

        // An empty collection skips the parameter update entirely; the collection must be non-null
        // or this call throws.
        if (!params.isEmpty()) {
            // This runs before the firmware switch, so parameters are addressed by the original
            // fwId; with fwId 3 and newFwId 5, parameters are written for firmware 3 and then
            // updateFw(hwcId, 3, 5) is called.
            ScheduleStorage.updateParams(hwcId, fwId, params, logger);
        }
        
        // Equal ids mean the firmware was not changed, so no switch is issued.
        if (fwId != newFwId) {
            ScheduleStorage.updateFw(hwcId, fwId, newFwId, logger);
        }
    } // editSchedule

    private void addSchedule(final Command command, final Logger logger) throws CyberixException {
        AcsScheduleFunction function = (AcsScheduleFunction) command.getFunction();
        // The schedule item is stored exactly as the client built it; nothing is validated here.
        ScheduleInfo schItem = function.getScheduleItem();

        ScheduleStorage.addSchedule(schItem, logger);
    } // addSchedule
    // ==========================================================================

    private void loadList(final Command command, final Response response, final Logger logger) throws CyberixException {
        // The hardware class comes from the "CPE_CLASS_NAME_FILTER" filter when the function is a
        // FieldFilterFunction; otherwise the function must be a CpeFunction. Either way a null
        // class is rejected before storage is queried.
        logger.debug("Start");
        try {
            Function function = command.getFunction();

            CpeHwClass cpeHwClass;
            if (function instanceof FieldFilterFunction filterFunction) {
                logger.debug("filterFunction = %s", filterFunction);
                FieldFilter fieldFilter = filterFunction.getFiltersManager().getFilter("CPE_CLASS_NAME_FILTER");
                if (fieldFilter != null) {
                    cpeHwClass = (CpeHwClass) fieldFilter.getValue();
                } else {
                    cpeHwClass = null;
                }
            } else {
                // A function of neither type fails this cast, and the catch below turns the
                // failure into a data-retrieval error.
                CpeFunction cpeFunction = (CpeFunction) function;
                cpeHwClass = cpeFunction.getCpeClass();
            }

            logger.debug("cpeHwClass = %s", cpeHwClass);

            if (cpeHwClass == null) {
                // Covers both a missing filter and a CpeFunction without a class.
                throw new MessageException("Не задан HWC!");
            }

            Collection<ScheduleInfo> params = ScheduleStorage.getSchedules(cpeHwClass, logger);
            logger.debug("Finish. scheule list = %s", params);
            response.setParam(params);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Only the exception text goes into this message, unlike the outer handler, which also
            // names the action.
            throw new SystemErrorException(
                    e, Msg.getMessage("system.server.error.data.retrieve3", e.getMessage()));
        }
    }
}
