/*
 * Returns the command records stored for one device since a given date, without queuing anything
 * on the device. handle reads the device and start date from a CpeCommandsInfoFunction, asks
 * CpeCommandsQueueStorage.getCommandsInfo for the list and sets it as the response parameter. A
 * CyberixException passes through unchanged. Any other failure is logged and wrapped with the
 * command-list message, which names the device when it was read.
 */
package org.cyberix.ems.web.server.module.acs.commander.treeParams;

import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeCommandsInfoFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Получить информацию по командам для панели управления ТПами в дереве параметров.
 * 
 */
public class LoadCpeCmdInfoCommander extends AcsCommander {

    
    /**
     * (@inheritDoc)
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        
        // Declared outside the try so the wrapping error message can name the device; it stays
        // null if the cast or getCpeItem fails.
        CpeItem cpeItem = null;
        
        try {
            
            // A function of another type raises ClassCastException, which the second catch wraps
            // with the command-list error message.
            CpeCommandsInfoFunction function = (CpeCommandsInfoFunction) command.getFunction();        
            cpeItem = function.getCpeItem();
            Date startDate = function.getStartDate();
            
            Collection<CommandInfo> commands = CpeCommandsQueueStorage.getCommandsInfo(cpeItem, startDate, logger);
            logger.debug("commands info = ", commands);
                       
            // The list is set as the only parameter; whatever getCommandsInfo returns, including
            // an empty collection, is passed on as is.
            response.setParam(commands);
            
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.error.getcmdlistforcpeitem", cpeItem), e);
        }
        
        logger.debug("Finish");
    }
}
