/*
 * Asks FirmwareStorage to check a list of firmware ids of one CPE class before deletion and sends
 * the strings it returns to the client as the response parameter. Other exceptions are logged and
 * wrapped, with the exception itself as the message argument.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.IdListWithHwClassFunction;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class CheckFirmwareCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        try
        {
            // The function supplies both the ids to check and the CPE class they belong to.
            IdListWithHwClassFunction function = ( IdListWithHwClassFunction )command.getFunction();
            Collection<Integer> idList = function.getIdList();
            logger.debug( "idList = ", idList );

            Collection<String> result =
                    FirmwareStorage.getInstance().checkFirmwareBeforeDelete( function.getCpeClass(), idList, logger );

            // The check result is returned as is; this command deletes nothing.
            response.setParam( result );
        }
        catch( CyberixException se )
        {
            throw se;
        }
        catch ( Exception e )
        {
            logger.error( "err", e );
            throw new CyberixException( e, Msg.getMessage( "acs.server.profile.firmware_list.delete.error.system", e ) );
        }
    }
}/* end of class CheckFirmwareCommander */
