package org.cyberix.ems.web.server.module.pon.common.ont;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.OntReportStorage;

/**
 * Deletes every ONT report record and returns the number removed. CyberixException is rethrown as
 * is; any other exception is logged and wrapped in SystemErrorException.
 */
public class RemoveFwOntReportCommander extends Commander
{

    public void handle(Command command, Response response, Logger logger)
        throws CyberixException
    {
        logger.debug("Start");
        try
        {
        	int amount = OntReportStorage.deleteAll(logger);
            response.addParam(amount);
        }
        catch (CyberixException ex)
        {
            throw ex;
        }
        catch (Exception e)
        {
            logger.error("loaded from database error: ", e);
            throw new SystemErrorException(e, new Object[]{"System error :\n", e});
        }
        logger.debug("Finish");
    }
}
