/*
 * Saves an uploaded firmware or boot image into the TFTP server's tree and registers it. The TFTP
 * module supplies a root directory and a subdirectory for the function's FwType. The file name is
 * resolved under them and must stay inside that directory, the temporary file's CRC is optionally
 * verified, and then the file is moved. Its version is parsed against a device family, and a
 * FwFileInfo is stored under the subdirectory, with resetActual called when the file is marked
 * actual. A FILE/ADD log entry is built only at the very end, so it is published only when the
 * whole sequence succeeds.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.system.UploadedFirmwareFunction;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tftp.FwType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.cyberix.ems.web.server.versionFw.file.SVersionFileTools;

public class SaveFwFileToEmsCommander extends AcsCommander {
    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        int       objId       = -1;
        File      tmpFile     = null;
        String    tmpFileName = null;
        String    filePath    = null;
        LogsInfo  log         = null;

        try {
            UploadedFirmwareFunction function = (UploadedFirmwareFunction) (Object) command.getFunction();

            logger.debug("function = %s", function);
            
            tmpFileName = function.getEmsTmpFileName();
            String fileName = function.getFileName();
            
            FwType subDirType = function.getSubDirType();
            ParamPair tftpInfo = getTftpSubDir(subDirType);
            
            String tftpRootDir = tftpInfo.getName();
            String subDir = tftpInfo.getValue();

            String dirFileName = Convert.concatObj(tftpRootDir, File.separator, subDir);
            
            logger.debug("dirFileName = %s", dirFileName);
            
            FileTools.createFolder(new File(dirFileName));
            filePath = Convert.concatObj(dirFileName, File.separator, fileName);
            logger.debug("filePath = %s", filePath);
            // Rejects names that resolve outside the subdirectory: for example, a file name of
            // ../x.bin under root/sub resolves to root/x.bin and fails. This runs before any file
            // is moved, and the IllegalArgumentException is wrapped by the generic catch.
            checkInsideDir(dirFileName, filePath);

            // The CRC is checked on the temporary file before the move, so an image that fails the
            // check never reaches its final path.
            if (function.isCheckCrc()) 
                checkCrc(tmpFileName, subDirType, filePath, logger);
            
            // tmpFile is assigned only here, so failures before this point leave it null and the
            // finally block is not handed the temporary file. After a successful move it is
            // cleared so the moved file is not passed to deleteFile.
            tmpFile = new File(tmpFileName);
            FileTools.moveFile(tmpFile, filePath);
            tmpFile = null;
            
            FwFileInfo fwInfo = new FwFileInfo();
            fwInfo.setBuildInfo( function.getUpVersion() );

            String type;
            // The version is parsed against a device family. Names starting with ESR map to ESR,
            // so ESR1000 gives ESR; any other name is cut at the first dash, so MES-2124 gives
            // MES.
            if(function.getUpDeviceType().startsWith("ESR"))
                type = "ESR";
            else
                type = function.getUpDeviceType().split("-")[0];                
            
            // Versions that parse into comments only are refused with an invalid-version message.
            if (ServerTools.parseVersion(function.getUpVersion(), new FullNameObj(type), logger).isUseOnlyComments())
                throw new MessageException(SystemLanguageLabel.INVALID_VERSION_FORMAT_LOAD_FILE.getName());
            
            fwInfo.setBuildInfoAsVersion( ServerTools.parseVersion(function.getUpVersion(), new FullNameObj(type), logger) );
                        
            String descr;
            if( function.getUpDescr() != null &&  !function.getUpDescr().isEmpty() )
                descr = function.getUpDescr();
            else
                descr = Msg.getMessage("system.admin.file.load.descr", command.getUser().getName());
            
            fwInfo.setDescr          ( descr                   );
            fwInfo.setDevType        ( function.getUpDeviceType()  );
            // Only BOOT maps to the boot file type; every other FwType is recorded as firmware.
            fwInfo.setFwFileType     ( subDirType == FwType.BOOT ? FwFileType.boot : FwFileType.firmware );
            fwInfo.setFileName       ( function.getFileName()  );
            fwInfo.setFileSize       ( function.getFileSize()  );
            fwInfo.setActual         ( function.isActual()     );

            logger.debug("Save FW file. fwInfo = %s", fwInfo.toString());

            FwStorage.setFileInfo(fwInfo, subDir);
            // resetActual receives the device type, file type, subdirectory and new file name, and
            // runs only after the new record has been stored.
            if (fwInfo.isActual())
                FwStorage.resetActual(function.getUpDeviceType(), fwInfo.getFwFileType(), subDir, fileName, logger);

            log = new LogsInfo(command.getUser().getName(), command.getUser().getHost(), LogsMode.FILE, LogsFunction.ADD, function.getTreeObj());
            log.setParamName("File");
            log.setOldValue(filePath);
            
        } catch (CyberixException se) {
            logger.error(Convert.concatObj("error. tmpFile = ", tmpFile, "; filePath = ", filePath, "; objId = ", objId), se);
            
            // For exceptions with code 4012, the temporary and final paths are attached as a
            // ParamPair before rethrowing; all other Cyberix exceptions pass through unchanged.
            if (se.getCode() == 4012) {
                ParamPair fileInfo = new ParamPair(tmpFileName, filePath);
                se.setInfoObject(fileInfo);
                throw se;
            }
            throw se;            
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. tmpFile = ", tmpFile, "; filePath = ", filePath, "; objId = ", objId), e);
            
            if (log != null)
                log.setError(e);
            throw new CyberixException(e, "System error :", objId, " :\n", e);
        } finally {
            // deleteFile always runs on whatever tmpFile holds at this point, and the log entry is
            // published only when it was built.
            FileTools.deleteFile(tmpFile, logger);
            
            if (log != null)
                LogsDispatcher.getInstance().publish(log);
            logger.debug("Finish");
        }
    }
    
    /**
     * Both paths are made canonical, so .. segments are resolved before comparing. A name that
     * resolves to the directory itself, such as '.', is rejected as well.
     */
    private static void checkInsideDir(String dirName, String filePath) throws IOException {
        File dir = new File(dirName).getCanonicalFile();
        File target = new File(filePath).getCanonicalFile();
        if (target.equals(dir) || !target.toPath().startsWith(dir.toPath()))
            throw new IllegalArgumentException("Invalid file name: " + filePath);
    }

    /**
     * Asks the tftpserver module for its GET_SUB_DIR action; the returned pair carries the root
     * directory as its name and the subdirectory as its value.
     */
    private ParamPair getTftpSubDir(FwType subDirType) throws CyberixException {
        org.cyberix.ems.web.common.module.Module tFtpServerModule = Server.getInstance().getModule("tftpserver");
        if (tFtpServerModule == null)
                throw new MessageException(Convert.moduleAccessError("tftpserver"));
        
        return (ParamPair) tFtpServerModule.handleAction("GET_SUB_DIR", subDirType);
    }
    
    /**
     * fileName is the file whose CRC is checked, while realFileName only picks the type number.
     * STATION images are never checked. NTE_RG images whose final name ends in bin use type number
     * 1, and all others use the FwType's own number.
     */
    private void checkCrc(String fileName, FwType fwType, String realFileName, Logger logger) throws CyberixException {
        logger.debug("Start. fileName = %s; fwType = %s; realFileName = %s", fileName, fwType, realFileName);
        
        if (fwType == FwType.STATION)
            return;
        
        int fwTypeNumber;
        if (fwType == FwType.NTE_RG) {
            if (realFileName.endsWith("bin"))
                fwTypeNumber = 1;
            else
                fwTypeNumber = fwType.getNumber();
        } else
            fwTypeNumber = fwType.getNumber();
        
        logger.debug("checkCrc. realFileName = %s; fwType = %s; fwTypeNumber = %s", realFileName, fwType, fwTypeNumber);
        
        SVersionFileTools.checkCrc(fileName, fwTypeNumber, logger);
    }
}
