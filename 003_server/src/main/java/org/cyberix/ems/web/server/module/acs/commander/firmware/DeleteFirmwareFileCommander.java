/*
 * Deletes firmware files on the ACS server, but only files under the firmware directory inside the
 * ACS module's local directory, and prepares a file-delete audit log. handle resolves that base
 * directory from the ACS module config and tries each requested path in turn, recording an error
 * text per failure instead of stopping. Each successful delete marks the command for logging.
 * After the loop, all recorded errors are thrown as one message, so a request can both delete some
 * files and fail.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.DeleteFirmwareFileFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Комманда удаления файла из списка файлов
 */
public class DeleteFirmwareFileCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        try
        {
            DeleteFirmwareFileFunction function = ( DeleteFirmwareFileFunction )command.getFunction();

            Collection<String> files = function.getFiles();
            logger.debug( "DeleteACS files: files = %s", files );

            ServerModule module = Server.getInstance().getModule( "acs" );
            if( module == null )
            {
                throw new MessageException( Convert.moduleAccessError( "acs" ));
            }
            AcsConfig acsConfig = ( AcsConfig )module.getConfig();
            // The base is the whole firmware tree, not one CPE class subdirectory.
            File baseDir = new File( Convert.concatObj( acsConfig.getLocaleDir(), File.separator, "firmware" ) );

            StringBuilder sbErr = new StringBuilder( 128 );
            for ( String fullPath : files )
            {
                File file = new File( fullPath );
                // Paths outside the base are recorded as errors and skipped without any disk
                // access.
                if ( !isInsideDir( file, baseDir ) )
                {
                    sbErr.append( file.getAbsolutePath() );
                    sbErr.append( Msg.getMessage( "system.file.delete.error.wrong" ) );
                    continue;
                }
                if ( file.exists() )
                {
                    if ( file.isFile() )
                    {
                        boolean ok = file.delete();
                        if ( !ok )
                        {
                            sbErr.append( file.getAbsolutePath() );
                            sbErr.append( Msg.getMessage( "system.file.delete.error.wrong" ) );
                        }
                        else
                        {

                            // This branch runs only after a successful delete, so logging is
                            // requested only when at least one file was removed. Repeats for
                            // further files set the same values again, and a client-supplied
                            // description is kept.
                            if( function.getDescription() == null )
                            {
                                function.setDescription( Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.files.deletefile" ) );
                            }
                            // The log flags stay set even when a later path fails and the command
                            // ends with an error message.
                            command.setNeedLogs( true );
                            function.setMode( LogsMode.FILE );
                            function.setType( LogsFunction.DELETE );
                        }
                    }
                    else
                    {
                        sbErr.append( file.getAbsolutePath() );
                        sbErr.append( Msg.getMessage( "system.file.delete.error.not_file" ) );
                    }
                }
                else
                {
                    sbErr.append( file.getAbsolutePath() );
                    sbErr.append( Msg.getMessage( "system.file.delete.error.is_absent" ) );
                }
            }
            // Any recorded error fails the whole command, although files deleted earlier in the
            // loop are already gone.
            if ( sbErr.length() > 0 )
            {
                throw new MessageException( Msg.getMessage( "system.file.delete.error.title", sbErr ) );
            }
        }
        catch ( CyberixException se )
        {
            // CyberixException passes through unchanged; other exceptions become a
            // SystemErrorException with the firmware-delete message.
            throw se;
        }
        catch ( Exception e )
        {
            logger.error( "err", e );
            throw new SystemErrorException( e, Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.list.error.notabledelfirmware" ), e);
        }
    }

    /**
     * Both paths are made absolute and normalized, then compared element by element. With base
     * /acs/firmware, /acs/firmware/HW1/f.bin passes, while /acs/firmware/../x normalizes to /acs/x
     * and fails. The base directory itself is excluded.
     */
    private static boolean isInsideDir( File file, File baseDir )
    {
        Path base = baseDir.toPath().toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        return target.startsWith( base ) && !target.equals( base );
    }

}/* end of class DeleteFirmwareFileCommander */
