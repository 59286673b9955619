/*
 * Moves an uploaded firmware file from the server's temp directory into the ACS firmware folder
 * for the file's hardware class. For most classes it first checks the file's CRC. It then writes
 * the final path back into the command's function. Both the temp path and the target path must
 * resolve inside their directories. The upload is deleted in the finally block only when the
 * handler fails after the move was started.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.FirmwareFileFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.acs.AcsServerModule;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.versionFw.file.SVersionFileTools;

public class SaveFwFileToAcsCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // Starts at -1 so the error log still prints a value if the cast or getObjId fails.
        int objId = -1;
        File tmpFile = null;
        String tmpFileName = null;
        String realFileName = null;
        try {
            FirmwareFileFunction function = (FirmwareFileFunction) command.getFunction();

            objId = function.getObjId();
            logger.debug("objId = %d", objId);

            if (objId < 0) {
                throw new MessageException(Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.acsidnotset"));
            }

            tmpFileName = function.getEmsTmpFileName();
            logger.debug("tmpFileName = %s", tmpFileName);
            // The IOException or IllegalArgumentException thrown here reaches the generic catch
            // and is wrapped in a CyberixException.
            checkInsideDir(FileTools.getTmpDir(), tmpFileName);

            CpeHwClass hwClass = function.getHwClass();
            logger.debug("hwClass = %s", hwClass);

            if (hwClass == null) {
                throw new MessageException(Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.notsetacshwclass"));
            }

            AcsServerModule module = (AcsServerModule) Server.getInstance().getModule("acs");
            if (module == null) {
                throw new MessageException(Convert.moduleAccessError("acs"));
            }
            
            AcsConfig config = (AcsConfig) module.getConfig();

            String acsRootDir = config.getLocaleDir();

            // With root dir R and class name N this builds R/firmware/N, creating the folder if
            // needed.
            String dirFileName = Convert.concatObj(acsRootDir, File.separator, "firmware", File.separator, hwClass.getName());
            FileTools.createFolder(new File(dirFileName));

            realFileName = Convert.concatObj(dirFileName, File.separator, function.getFileName());
            // The client-supplied file name may contain ".." segments; this rejects any name that
            // escapes dirFileName.
            checkInsideDir(dirFileName, realFileName);

            logger.debug("realFileName = %s; hwClass.getId() = %d", realFileName, hwClass.getId());
            
            // CRC is checked only for hardware class ids below 1000, except 0, 3 and 5
            boolean needCheckCrc = hwClass.getId() < 1000 
                && hwClass.getId() != 0
                && hwClass.getId() != 3
                && hwClass.getId() != 5;
         
            if (needCheckCrc) {
                // Runs on the temp file, so it must come before the move.
                SVersionFileTools.checkCrc(tmpFileName, hwClass.getFwPackType(), logger);
            }

            tmpFile = new File(tmpFileName);
            FileTools.moveFile(tmpFile, realFileName);
            
            // The caller sees the full target path, not the bare name it sent.
            function.setFileName(realFileName);

            // tmpFile is non-null only from the move until here, so the finally deletes the upload
            // only if the move fails.
            tmpFile = null;
        } catch(CyberixException se) {
            logger.error(Convert.concatObj("error. tmpFile = ", tmpFile, "; objId = ", objId), se);
            // For code 4012 the temp and target paths are attached as a ParamPair before
            // rethrowing; other codes are rethrown unchanged.
            if (se.getCode() == 4012) {
                ParamPair fileInfo = new ParamPair(tmpFileName, realFileName);
                se.setInfoObject(fileInfo);
                throw se;
            }
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. tmpFile = ", tmpFile, "; objId = ", objId), e);

            // realFileName may still be null here if the failure came before it was built.
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.setupfwfiletoacs", realFileName, objId), e);
        } finally {
            FileTools.deleteFile(tmpFile, logger);
            logger.debug("Finish");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a dir of /tmp and a file of
     * /tmp/../etc/x compare as /tmp against /etc/x and are rejected. Path.startsWith matches whole
     * name elements, so /tmp/ab does not count as inside /tmp/a.
     */
    private static void checkInsideDir(String dirName, String fileName) throws IOException {
        File dir = new File(dirName).getCanonicalFile();
        File file = new File(fileName).getCanonicalFile();
        if (file.equals(dir) || !file.toPath().startsWith(dir.toPath())) {
            throw new IllegalArgumentException("File name is outside the directory " + dirName + ": " + fileName);
        }
    }
}
