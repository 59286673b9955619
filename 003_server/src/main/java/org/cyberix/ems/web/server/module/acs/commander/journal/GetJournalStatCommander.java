/*
 * Builds journal statistics for one CPE and adds two results to the response in a fixed order. The
 * journal type counters come first, then the state counters, both looked up by the CPE's serial
 * number. The function must be a CpeFunction, and its old item supplies the CPE. CyberixExceptions
 * pass through, and other failures become a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander.journal;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.JournalStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetJournalStatCommander extends AcsCommander
{

    @Override
    public void handle(Command cmd, Response resp, Logger l)
            throws CyberixException
    {

        // This resets the inherited cancel flag at the start of the request. Nothing later in this
        // method checks it.
        setCancel(false);
        try
        {
            Function func = cmd.getFunction();
            // A non-CpeFunction is rejected with a message before the cast.
            if (!(func instanceof CpeFunction))
                throw new MessageException("Can't get CpeFunction");

            // Only the serial number of this item is used, so both counter lookups are keyed by
            // serial number, not by CPE id.
            CpeItem cpe = ( (CpeFunction) func ).getOldItem();
            
            // type
            resp.addParam( JournalStorage.getTypeCounters( cpe.getSerialNo() ) );
            
            // state
            resp.addParam( JournalStorage.getStateCounters( cpe.getSerialNo() ) );
        }
        catch (CyberixException elExc)
        {
            throw elExc;
        }
        catch (Exception exc)
        {
            // Any non-Cyberix failure while building the statistics becomes a SystemErrorException,
            // while CyberixExceptions are rethrown unchanged.
            throw new SystemErrorException(exc, "Error while CPE info statistics build");
        }
    }

}
