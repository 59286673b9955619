/*
 * Reads the current date through CpeCommandsQueueStorage.getSqlCurrentDate and puts it in the
 * response as its only parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander.treeParams;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Получить текущую дату из сиквела.
 * 
 */
public class GetAcsSqlCurrentDateCommander extends AcsCommander {
   
    
    /**
     * (@inheritDoc)
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");       
        
        try {
            
            // No input is taken from the command; its function object is never read.
            Date date = CpeCommandsQueueStorage.getSqlCurrentDate(logger);
            logger.debug("date = ", date);
                       
            // The date is the only value written to the response. If a failure occurs, nothing is
            // set and "Finish" is not logged.
            response.setParam(date);
            
        } catch (CyberixException se) {
            // CyberixException passes through unchanged. Any other exception is logged and wrapped
            // with the current-date error message.
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.error.getcurrentsqldate"), e);
        }
        
        logger.debug("Finish");
    }
}
