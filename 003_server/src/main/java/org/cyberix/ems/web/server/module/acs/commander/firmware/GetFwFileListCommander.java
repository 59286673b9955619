/*
 * Lists the firmware files stored for one CPE hardware class, with size, modification time and
 * parsed firmware version, and returns them as the response parameter. handle finds the hardware
 * class either directly on a CpeFunction or through the CPE_CLASS_NAME_FILTER filter of a
 * FieldFilterFunction, and rejects other function types and a missing class. loadFileList reads
 * the class subdirectory under the ACS local firmware directory. It creates a single parser for
 * the class's firmware pack type and hands it to parseVersion for every file, so one parse error
 * affects only that file's version.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Version;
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
import org.cyberix.ems.web.server.versionFw.file.IFwFileParser;
import org.cyberix.ems.web.server.versionFw.file.OntFwFileHeader;
import org.cyberix.ems.web.server.versionFw.file.SVersionFileTools;

/**
 * Комманда чтения списка файлов прошивок
 */
public class GetFwFileListCommander extends AcsCommander
{
    @Override
    public void handle( Command command, Response response, Logger logger )
            throws CyberixException
    {
        logger.debug( "Start" );
        // Declared outside the try so the catch block can name the class in its error message; it
        // is still null there if the lookup itself failed.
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
                // With a FieldFilterFunction, the class comes from the filter value, cast to
                // CpeHwClass; when no such filter is set, the class stays null and is rejected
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

            logger.debug( "cpeClassName = %s", cpeHwClass );
            // Both lookup paths can end with no class, and a class is needed to name the directory
            // and choose the parser, so the request stops here.
            if( cpeHwClass == null )
            {
                throw new MessageException( "Не задан HWC!" );
            }

            Collection<FileInfo> dbList = loadFileList( cpeHwClass, logger );

            response.setParam( dbList );
        }
        catch( CyberixException se )
        {
            // CyberixException is rethrown as is; other exceptions are logged and wrapped with a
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
     * Пробегаем по подкаталогу firmware данного класса CPE и считываем список файлов
     * @param cpeHwClass класс CPE
     * @param logger логгер
     * @return список файлов
     * @throws CyberixException
     */
    private Collection<FileInfo> loadFileList( CpeHwClass cpeHwClass, Logger logger )
            throws CyberixException
    {
        // Entries are ordered by FileInfo's natural ordering, and entries that ordering treats as
        // equal are kept only once.
        Collection<FileInfo> result = new TreeSet<FileInfo>();
        ServerModule module = Server.getInstance().getModule( "acs" );
        if( module == null )
        {
            throw new MessageException( Convert.moduleAccessError( "acs" ));
        }
        AcsConfig acsConfig = ( AcsConfig )module.getConfig();
        // The directory is <localeDir>/firmware/<class name>; for example, local dir /opt/acs and
        // class HW1 give /opt/acs/firmware/HW1.
        String fileDirStr = Convert.concatObj( acsConfig.getLocaleDir(), "/", "firmware", "/", cpeHwClass.getName() );
        logger.debug( "firmware subdir = %s", fileDirStr );
        File fileDir = new File( fileDirStr );
        // A missing directory, a plain file at that path, or an unreadable directory (listFiles
        // returning null) all yield an empty set, not an error.
        if( fileDir.exists() && fileDir.isDirectory() )
        {
            File[] files = fileDir.listFiles();
            if( files != null )
            {
                // The parser is chosen from the class's firmware pack type once per listing and
                // may be null, in which case no version is read for any file.
                IFwFileParser fwParser = SVersionFileTools.createFwParser( cpeHwClass.getFwPackType(), logger );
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
                        // The description is the formatted last-modified time followed by the size
                        // in bytes in parentheses, for example "<date time> - (2048)"; the raw
                        // timestamp is also kept separately.
                        item.setDescr( Convert.concatObj( Convert.getEuroDateTime( new Date( file.lastModified() ) ), " - (", file.length(), ")" ) );
                        item.setModifiedDate( file.lastModified() );
                        result.add( item );
                        // The item is added to the set before its version is filled in, and the
                        // version is then set on that same item object.
                        Version version = parseVersion( fwParser, file, logger );
                        item.setVersion( version );
                    }
                }
            }
        }

        return result;
    }

    /**
     * Считываем версию используемого двоичного файла прошивки
     */
    private Version parseVersion( IFwFileParser parser, File file, Logger logger )
    {
        // Three outcomes are possible: null when there is no parser or the parser returns no
        // header, the header's version on success, and a placeholder version on any exception.
        Version result = null;
        if( parser != null )
        {
            try
            {
                OntFwFileHeader fileHeader = parser.parse( file.getAbsolutePath(), logger );
                logger.debug( "fileHeader = %s", fileHeader );
                if( fileHeader != null )
                {
                    result = fileHeader.getVersion();
                }
            }
            catch( Exception e )
            {
                // A parse failure becomes a version that shows only the comment "N/A", so the file
                // still appears in the list with a readable marker and the exception never stops
                // the listing.
                result = new Version();
                result.setUseOnlyComments( true );
                result.setComments( "N/A" );
            }
        }

        return result;
    }

}/* end of class GetFwFileListCommander */
