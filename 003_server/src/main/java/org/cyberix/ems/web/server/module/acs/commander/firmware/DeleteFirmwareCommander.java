/*
 * Deletes firmware records by id through FirmwareStorage and then fills the function with
 * audit-log data for the deletion. The log fields are set only after deleteFirmware returns, so a
 * failed delete leaves the command without a log request.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.HwFwProfileMapFunction;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class DeleteFirmwareCommander extends AcsCommander
{

    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        try
        {
            HwFwProfileMapFunction function = ( HwFwProfileMapFunction )command.getFunction();
            Collection<Integer> idList = function.getIdList();
            logger.debug( "FW idList for delete = %s", idList );

            FirmwareStorage.getInstance().deleteFirmware( idList, logger );
            // A description already supplied by the client is kept; the default text is used only
            // when none was set.
            if( function.getDescription() == null )
            {
                function.setDescription( Msg.getMessage( "acs.commander.removefw" ) );
            }
            // One edit entry is added per deleted id, all with the same text and a null second
            // argument. An empty id list adds no entries but still marks the command for logging.
            for ( int ic : idList )
            {
                function.addEdit( Msg.getMessage( "acs.commander.removefw" ), null, ic );
            }
            // Requests logging for this command and marks the entry as an ACS delete.
            command.setNeedLogs( true );
            function.setMode( LogsMode.ACS );
            function.setType( LogsFunction.DELETE );
        }
        catch( CyberixException se )
        {
            // CyberixException is rethrown as is; other exceptions are logged and wrapped.
            throw se;
        }
        catch ( Exception e )
        {
            logger.error( "err", e );
            throw new CyberixException( e, Msg.getMessage( "acs.server.profile.firmware_list.delete.error.system", e ) );
        }
    }
}/* end of class DeleteFirmwareCommander */
