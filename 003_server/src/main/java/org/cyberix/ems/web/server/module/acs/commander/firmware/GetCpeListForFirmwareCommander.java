/*
 * Returns, as the response parameter, the CPE items that CpeStorage lists for one firmware id.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.HwFwProfileMapFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Команда получения списка CPE для прошивки
 */
public class GetCpeListForFirmwareCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );

        // Initialized before the try so the catch block can name the id in its error message, even
        // when the failure came before it was read.
        int fwId = -1;
        try
        {
            HwFwProfileMapFunction function = ( HwFwProfileMapFunction )command.getFunction();

            fwId = function.getFirmwareId();
            logger.debug( "fwId = ", fwId );

            // Only a negative id is rejected, with its own message; zero goes through to the
            // storage query.
            if( fwId < 0 )
            {
                throw new MessageException( Msg.getMessage( "acs.commander.getcpelistnofirmwareid" ) );
            }

            Collection<CpeItem> dbList = CpeStorage.getCpeListForFirmware( fwId, logger );
            response.setParam( dbList );

        }
        catch( CyberixException se )
        {
            // CyberixException is rethrown as is; other exceptions are logged and wrapped with a
            // message naming the firmware id.
            throw se;
        }
        catch( Exception e )
        {
            logger.error( "err", e );
            throw new CyberixException( e, Msg.getMessage( "acs.commander.getcpelistforfwid", fwId ), e );
        }
    }

}/* end of class GetCpeListForFirmwareCommander */
