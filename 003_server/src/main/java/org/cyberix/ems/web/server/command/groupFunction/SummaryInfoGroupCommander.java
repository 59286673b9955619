/*
 * Handles EXPORT_SUMMARY_INFO by casting the command's function to SummaryInfoGroupFunction and
 * adding a SummaryInfoAsyncProcess to AsyncProcessManager. The export runs in that process, not
 * inside handle, which logs "Finish" as soon as the process is added.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.SummaryInfoGroupFunction;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.file.SummaryInfoAsyncProcess;

public class SummaryInfoGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        
        try {
            String action = command.getAction();
            Function function = command.getFunction();
            // valueOf throws IllegalArgumentException for an unknown action name and
            // NullPointerException for a null one. A function of the wrong class throws
            // ClassCastException at the cast below, and all of these reach the catch.
            SystemAction sAction = SystemAction.valueOf(action);
            // Only EXPORT_SUMMARY_INFO is handled. Unknown action names, a function of another
            // type, and the default branch all end in one CyberixException that carries the original
            // exception.
            switch (sAction) {
                case EXPORT_SUMMARY_INFO:
                    SummaryInfoAsyncProcess process = new SummaryInfoAsyncProcess(command.getUser(), command.getSessionId(), (SummaryInfoGroupFunction) function);
                    AsyncProcessManager.getInstance().addProcess(process);
                    break;
                default:
                    throw new CyberixException("Не удается найти обработчик в SummaryInfoGroupCommander, возможно неправильна задана функция");
            }
        } catch (Exception ex) {
            // The caught exception becomes the cause, so an exception from the default branch ends
            // up wrapped inside a second one with the same message.
            throw new CyberixException(ex, "Не удается найти обработчик в SummaryInfoGroupCommander, возможно неправильна задана функция");
        }
        
        logger.debug("Finish");
    
    }
    
}
