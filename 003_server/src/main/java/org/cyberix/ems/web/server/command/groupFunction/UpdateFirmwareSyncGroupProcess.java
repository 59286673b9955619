/*
 * Variant of the group update that runs each child process through executeAsSubTask with this
 * process as parent, rather than registering it with AsyncProcessManager. Its summary only sets
 * the final status and publishes no closing message.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.math.MapCounter;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareGroupFunction;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

/**
 * Обеспечивает синхронное обновление прошивки для б-группы устройств.
 */
public class UpdateFirmwareSyncGroupProcess extends UpdateFirmwareGroupProcess {

    public UpdateFirmwareSyncGroupProcess(User user, String sessionId,
                                          UpdateFirmwareGroupFunction function) {
        super(user, sessionId, function);
    }

    @Override
    protected void executeTask(CyberixAsyncProcess process) {   
            process.executeAsSubTask(this,0);
    }

    @Override
    protected void executePublish(MapCounter statusCounter) {
         // Any counted LOCALE_ERROR or FATAL_ERROR maps to LOCALE_ERROR here; otherwise the status
         // stays unchanged.
         if (statusCounter.keySet().contains(ProcessStatus.LOCALE_ERROR.toString()) 
                 || statusCounter.keySet().contains(ProcessStatus.FATAL_ERROR.toString())) {
            this.setStatus(ProcessStatus.LOCALE_ERROR);
        }
    }
}
