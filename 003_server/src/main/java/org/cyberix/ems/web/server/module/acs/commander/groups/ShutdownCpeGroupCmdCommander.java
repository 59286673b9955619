/*
 * Queues a shutdown command for every CPE of a group and then kicks each CPE, so that it connects
 * and takes the queued command. Each CPE's queue and kick happen together before moving on to the
 * next CPE.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;

/**
 * Shuts down the CPEs of a group: a shutdown command is queued for every CPE and the CPE is
 * asked to connect.
 */
public class ShutdownCpeGroupCmdCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        // A missing class and a missing index are both reported with the same message.
        if (function.getCpeClass() == null || function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // An empty group is not an error here; the loop just does nothing.
        Collection<CpeItem> cpeList = AcsDbManager.getCpeListForGroup(function.getCpeClass(), function.isGroupType(),
                function.getGroupIndex());
        // The SetParameterValues command is built once, setting the X_CYBERIX_RU_Command parameter
        // to "shutdown", and is reused for every CPE.
        String method = AcsCommandTools.createSPVcmd("Device.ManagementServer.X_CYBERIX_RU_Command", "shutdown");
        for (CpeItem cpe : cpeList) {
            // The id returned for the queued command is handed to kickDevice, which ties the kick
            // to this request.
            long requestId = CpeCommandsQueueStorage.addCommand(cpe, method, "shutdown", command.getUser(), logger);
            CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), requestId,
                    command.getUser().getName(), logger);
        }
    }
}
