/*
 * Handles a group command by turning its action name into a SystemAction. For SET_REBOOT_DISTANCE
 * it casts the command's function to RestartGroupFunction and hands a RestartDeviceProcess, built
 * from the command's user and session ID, to AsyncProcessManager. Any other action ends in a
 * CyberixException.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.RestartGroupFunction;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Класс для установки времени перезагрузки
 */
public class RequestionDistanceGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        
        // An unknown action name from valueOf, a function of another type, or the default branch
        // all end in the same CyberixException message.
        try {
            String action = command.getAction();
            Function function = command.getFunction();
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one, and both land in the catch below.
            SystemAction sAction = SystemAction.valueOf(action);
            switch (sAction) {
                case SET_REBOOT_DISTANCE:
                    RestartDeviceProcess restartProcess = new RestartDeviceProcess(command.getUser(), command.getSessionId(), (RestartGroupFunction) function);
                    // handle logs "Finish" right after adding the process and does not look at the
                    // restart results.
                    AsyncProcessManager.getInstance().addProcess(restartProcess);
                    break;
                default:
                    // This exception is itself caught by the catch below and replaced by a new one
                    // with the same message.
                    throw new CyberixException("Не удается найти обработчик в RequestionDistanceGroupCommander, возможно неправильна задана функция");
            }
        } catch (Exception ex) {
            throw new CyberixException("Не удается найти обработчик в RequestionDistanceGroupCommander, возможно неправильна задана функция");
        }
        logger.debug("Finish");
    }
    
}
