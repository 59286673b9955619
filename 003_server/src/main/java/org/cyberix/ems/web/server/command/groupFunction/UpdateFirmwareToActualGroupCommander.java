/*
 * Handles the group command for updating firmware to the actual version. It builds an
 * UpdateFirmwareToActualGroupProcess from the command's user, session and function and queues it
 * with AsyncProcessManager. handle returns right after queuing, so the response carries no update
 * result.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareToActualGroupFunction;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Класс, предназначенный для обновления прошивки для группы устройств, до актуальной версии.
 */
public class UpdateFirmwareToActualGroupCommander extends Commander {
        
    public UpdateFirmwareToActualGroupCommander() {
        super();
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // The command's function must be an UpdateFirmwareToActualGroupFunction, or a
        // ClassCastException escapes handle.
        UpdateFirmwareToActualGroupFunction function = (UpdateFirmwareToActualGroupFunction) command.getFunction();
        
        UpdateFirmwareToActualGroupProcess process = new UpdateFirmwareToActualGroupProcess(
                command.getUser(), command.getSessionId(), function);
        // Queued without a parent id, unlike the child processes that executeTask registers.
        AsyncProcessManager.getInstance().addProcess(process);
        
        logger.debug("Finish");
    }
}
