/*
 * Lists the resource files stored for one CPE hardware class and returns them to the client as the
 * response parameter. handle finds the hardware class either directly on a CpeFunction or through
 * the CPE_CLASS_NAME_FILTER filter of a FieldFilterFunction. Any other function type, and a
 * missing class, are rejected with a message. loadFileList then reads the class's subdirectory
 * under the ACS local resource directory and builds one FileInfo per entry.
 */
package org.cyberix.ems.web.server.module.acs.commander.fileResource;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.FileInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Комманда чтения списка ресурсных файлов
 */
public class GetResourceFileListCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        // Declared outside the try so the catch block can put the class into its error message; it
        // is still null there if the failure happened before the class was found.
        CpeHwClass cpeHwClass = null;
        try
        {
            Function function = command.getFunction();
            if(  function instanceof CpeFunction )
            {
                CpeFunction cpeFunction = ( CpeFunction )function;
                cpeHwClass = cpeFunction.getCpeClass();
            }
            else
            if( function instanceof FieldFilterFunction  )
            {
                FieldFilterFunction filterFunction = ( FieldFilterFunction )function;
                // With a FieldFilterFunction, the class comes from the filter value, which is cast
                // to CpeHwClass; when no such filter is set, the class stays null and is rejected
                // below.
                FieldFilter fieldFilter = filterFunction.getFiltersManager().getFilter( "CPE_CLASS_NAME_FILTER" );
                if( fieldFilter != null )
                {
                    cpeHwClass = ( CpeHwClass )fieldFilter.getValue();
                }
                else
                {
                    cpeHwClass = null;
                }
            }
            else
            {
                throw new MessageException( Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.files.unknownfunction" ) );
            }

            logger.debug( "cpeClassName = ", cpeHwClass );
            // Both lookup paths can end with no class, and a class is needed to name the
            // subdirectory, so the request stops here.
            if( cpeHwClass == null )
            {
                throw new MessageException( "Не задан HWC!" );
            }

            Collection<FileInfo> dbList = loadFileList( cpeHwClass, logger );

            // The response carries the file set, which may be empty when the class has no
            // directory.
            response.setParam( dbList );
        }
        catch( CyberixException se )
        {
            // CyberixException is rethrown as is; any other exception is logged and wrapped with a
            // message naming the hardware class.
            throw se;
        }
        catch( Exception e )
        {
            logger.error( "err", e );
            throw new CyberixException( e, Msg.getMessage( "acs.tab.panel.cpemanagement.firmware.files.getfirmwarefilesforcpeclassname", cpeHwClass ), e );
        }
    }

    /**
     * Пробегаем по подкаталогу resource данного класса CPE и считываем список файлов
     * @param cpeHwClass класс CPE
     * @param logger логгер
     * @return список файлов
     * @throws CyberixException
     */
    private Collection<FileInfo> loadFileList( CpeHwClass cpeHwClass, Logger logger )
            throws CyberixException
    {
        // The TreeSet orders entries by FileInfo's natural ordering, and any entry that ordering
        // treats as equal to one already present is dropped.
        Collection<FileInfo> result = new TreeSet<FileInfo>();
        ServerModule module = Server.getInstance().getModule( "acs" );
        if( module == null )
        {
            throw new MessageException( Convert.moduleAccessError( "acs" ));
        }
        AcsConfig acsConfig = ( AcsConfig )module.getConfig();
        // The directory is <localeDir>/resource/<class name>; for example, local dir /opt/acs and
        // class HW1 give /opt/acs/resource/HW1.
        String fileDirStr = Convert.concatObj( acsConfig.getLocaleDir(), "/", "resource", "/", cpeHwClass.getName() );
        logger.debug( "firmware subdir = ", fileDirStr );
        File fileDir = new File( fileDirStr );
        // A missing directory, or a plain file at that path, yields an empty result, not an error.
        if( fileDir.exists() && fileDir.isDirectory() )
        {
            File[] files = fileDir.listFiles();
            // listFiles returns null when the directory cannot be read; that case also leaves the
            // result empty.
            if( files != null )
            {
                for( File file : files )
                {
                    String fileName = file.getName();
                    if( !fileName.equals( ".." ) && !fileName.equals( "." ) )
                    {
                        FileInfo item = new FileInfo();
                        item.setFileName( fileName );
                        item.setFullPath( file.getAbsolutePath() );
                        item.setDescPath( file.getAbsolutePath() );
                        item.setFileSize( file.length() );
                        // The description is the last-modified time formatted by
                        // Convert.getEuroDateTime, followed by the size in bytes in parentheses,
                        // for example "<date time> - (1024)".
                        item.setDescr( Convert.concatObj( Convert.getEuroDateTime( new Date( file.lastModified() ) ), " - (", file.length(), ")" ) );
                        result.add( item );
                    }
                }
            }
        }

        return result;
    }

}/* end of class GetResourceFileListCommander */
