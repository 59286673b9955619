/*
 * Queues a forced firmware upgrade for CPEs. A single CPE gets one command stored in its queue
 * followed by a connection request, while any other list size is handed to SetCpeGroupCmdCommander
 * as a group job. The group path copies ACS host, port, object and current date from the incoming
 * CpeListFunction into a new CpeGroupCmdFunction.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware.upgrade;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.SetCpeGroupCmdCommander;

public class UpdateFwCpeCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeListFunction function = null;
        try {
            function = command.getFunction();
            
            logger.debug("FORCED_UPGRADE CPE function = %s", function);
            
            Collection<CpeItem> cpeList = function.getCpeList();
                     
            // Only a list of exactly one CPE takes the direct path; an empty list goes to the
            // group path as well.
            if (cpeList.size() == 1) {
                String asyncCmd = "";
                String cmdDescr = "forced upgrade";
                CpeItem cpe = cpeList.iterator().next();            

                // The command text is empty; the ACSCMD_FLAG_FORCED_UPGRADE flag carries the
                // action and cmdDescr is the readable label. The returned request id is only
                // logged.
                long requestId = CpeCommandsQueueStorage.addCommand(cpe, asyncCmd, cmdDescr,
                    CommandFlags.ACSCMD_FLAG_FORCED_UPGRADE.getNumber(), 
                    -1, command.getUser(), logger);

                logger.debug("requestId = %d", requestId);

                // Sent after the command is stored, so the connection request goes out only once
                // the command is in the queue.
                AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);                
            } else {              
                CpeGroupCmdFunction groupFunction = new CpeGroupCmdFunction();
                    
                groupFunction.setAcsHost(function.getAcsHost());
                groupFunction.setAcsPort(function.getAcsPort());
                groupFunction.setObject(function.getObject());
                groupFunction.setCurrentDate(function.getCurrentDate());
              
                SetCpeGroupCmdCommander groupCommander = new SetCpeGroupCmdCommander();

                // The group commander receives the CPE list separately from groupFunction, tagged
                // with the string FORCED_UPGRADE_GROUP_ITEMS.
                groupCommander.handleCpeList(cpeList, "FORCED_UPGRADE_GROUP_ITEMS", groupFunction, command.getUser(), logger);                
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(e, "FORCED_UPGRADE System error:\n", e);
        }
    }
}
