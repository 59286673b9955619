/*
 * Moves an uploaded temporary file into the ACS resource directory, in a subfolder named after the
 * device hardware class, and writes the final path back onto the command's function object. The
 * handler checks the object id, gets the local directory from the "acs" server module's config,
 * creates the target folder, confirms the source is in the temporary directory, and then moves it.
 * On failure it deletes the temporary file if one has been set. It rethrows CyberixException as is
 * and wraps any other exception in one.
 */
package org.cyberix.ems.web.server.module.acs.commander.fileResource;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.FirmwareFileFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.acs.AcsServerModule;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Сохраняем ресурсный файл в ACS
 */
public class SaveResourceFileToAcsCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        // Starts at -1 so the error message built in the generic catch block has a value even when
        // the function was never read.
        int objId = -1;
        File tmpFile = null;
        File newFile = null;
        try
        {
            FirmwareFileFunction function = ( FirmwareFileFunction )command.getFunction();
            objId = function.getObjId();
            logger.debug( "objId = %d", objId );
            // A negative id means no ACS object was chosen, so nothing is touched on disk.
            if( objId < 0 )
            {
                throw new MessageException( Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.files.acsidnotset" ) );
            }

            String tmpFileName = function.getEmsTmpFileName();
            String realFileName = function.getFileName();
            CpeHwClass hwClass = function.getHwClass();

            AcsServerModule module = ( AcsServerModule )Server.getInstance().getModule( "acs" );
            if( module == null )
            {
                throw new MessageException( Convert.moduleAccessError( "acs" ));
            }
            AcsConfig config = ( AcsConfig )module.getConfig();

            // путь на акс + класс прибора
            String acsRootDir = config.getLocaleDir();
            // With a root of "/acs" and a class named "X", this gives "/acs/resource/X" on a
            // system whose separator is "/".
            String dirFileName = Convert.concatObj( acsRootDir, File.separator, "resource", File.separator, hwClass.getName() );
            FileTools.createFolder( new File( dirFileName ) );
            // getName keeps only the last path element, so "a/b/fw.bin" becomes the class folder
            // plus "fw.bin".
            realFileName = Convert.concatObj( dirFileName, File.separator, new File( realFileName ).getName() );

            logger.debug( "realFileName = %s", realFileName );

            if( !FileTools.isInTmpDir( new File( tmpFileName ) ) )
            {
                throw new MessageException( "File '", tmpFileName, "' is not in the temporary directory!" );
            }
            // tmpFile is set only after the temp-dir check passes, so a failure before this point
            // leaves the source file in place.
            tmpFile = new File( tmpFileName );
            FileTools.moveFile( tmpFile, realFileName );
            // The caller then sees the stored path instead of the client-side name.
            function.setFileName( realFileName );
        }
        catch( CyberixException se )
        {
            if( tmpFile != null )
            {
                tmpFile.delete();
            }
            throw se;
        }
        catch( Exception e )
        {
            logger.error( Convert.concatObj( "error. tmpFile = ", tmpFile, "; newFile = ", newFile, "; objId = ", objId ), e );
            if( tmpFile != null )
            {
                tmpFile.delete();
            }
            // Logs the context first, then wraps the cause with a localized message that includes
            // objId.
            throw new CyberixException( e, Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.files.setupresourcetoacs", objId ), e );
        }
    }

}/* end of class SaveResourceFileToAcsCommander */
