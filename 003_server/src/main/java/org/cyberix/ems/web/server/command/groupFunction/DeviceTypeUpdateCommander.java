/*
 * Starts the group device type update without waiting for it. handle wraps the calling user, the
 * session id and the group function in a DeviceTypeUpdateProcess and hands it to the
 * AsyncProcessManager, so handle returns before any device is checked or changed.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

public class DeviceTypeUpdateCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        IGroupFunction function = (IGroupFunction)command.getFunction();
        DeviceTypeUpdateProcess process = new DeviceTypeUpdateProcess(
            command.getUser(), 
            command.getSessionId(), 
            function);
        AsyncProcessManager.getInstance().addProcess(process);
    }
}
