/*
 * Finishes an upload of subscriber-device firmware: the temporary file named by the command's
 * FileFunction is moved to the function's target file name, and a FwFileInfo record describing it
 * is stored through FwStorage with no subdirectory. The record's version, device type and actual
 * flag come from the FileInfo carried as the function's object, while its name and size come from
 * the function itself. Any failure that is not a CyberixException is logged and rethrown as a
 * SystemErrorException naming both paths.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.obj.FileInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Коммандер перемещения временного файла ПО оборудования абонента
 *
 */
public class MoveOntFwFileCommander extends Commander {
    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("OverlyBroadCatchBlock")
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Declared outside the try so the catch block can report them; they stay null if the
        // failure happens before they are read.
        FileFunction function  = null;
        String       tmpFileName = null, targetFileName = null;
        
        try {
            function       = (FileFunction) command.getFunction();
            tmpFileName    = function.getEmsTmpFileName();
            targetFileName = function.getFileName();

            FileInfo fileInfo = (FileInfo) function.getObject();
            
            logger.info("MoveOntFwFileCommander: tmpFileName = %s; targetFileName = %s", tmpFileName, targetFileName);
                        
            File tmpFile = new File(tmpFileName);
            // The size is read before the move, because File.length returns 0 once nothing exists
            // at the temporary path; the stored record later reads it back from the function.
            function.setFileSize( tmpFile.length() );
            
            FileTools.moveFile(tmpFile, targetFileName);

            FwFileInfo fwInfo = new FwFileInfo();
            
            fwInfo.setBuildInfo( fileInfo.getUpVersion() );
            
            String descr;
            // A missing or empty upload description falls back to a localized message built with
            // the requesting user's name.
            if( fileInfo.getUpDescr() != null &&  !fileInfo.getUpDescr().isEmpty() )
                descr = fileInfo.getUpDescr();
            else
                descr = Msg.getMessage("system.admin.file.load.descr", command.getUser().getName());
            
            fwInfo.setDescr(descr);
            fwInfo.setDevType( fileInfo.getUpDeviceType() );
            fwInfo.setActual( fileInfo.isActual() );
            fwInfo.setFileName( function.getFileName() );
            fwInfo.setFileSize( function.getFileSize() );
            
            logger.debug("fwInfo = %s", fwInfo.toString2());

            FwStorage.setFileInfo(fwInfo, null);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error(Convert.concatObj("move file error: function = ", function), e);
            throw new SystemErrorException(e, "System error. move file\n'", tmpFileName, "' to '", targetFileName,
                    "' :\n", e);
        }
        logger.debug("Finish");
    }

}
