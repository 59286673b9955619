/*
 * Resolves a firmware file named in the request inside the ACS firmware folder of a hardware
 * class, parses its header and returns version, size and matching hardware models as an
 * FwFileInfoObj in the response. handle builds the path from the acs module's config and rejects
 * names that leave the folder through checkInsideDir. It then picks a parser by the class's pack
 * type and looks up models in CpeHardwareModelStorage by the device types the header lists. The
 * response param stays null when no parser exists for the pack type or the parser returns no
 * header.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.ParseFwFileFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.module.acs.obj.FwFileInfoObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.acs.AcsServerModule;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareModelStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.versionFw.file.IFwFileParser;
import org.cyberix.ems.web.server.versionFw.file.OntFwFileHeader;
import org.cyberix.ems.web.server.versionFw.file.SVersionFileTools;

public class ParseFirmwareFileCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Declared outside the try so the generic catch can log both names; either may still be
        // null there if the failure came before it was set.
        String fileName = null;
        String acsFileName = null;
        try {
            ParseFwFileFunction function = command.getFunction();

            fileName = function.getFileName();
            CpeHwClass hwClass = function.getHwClass();

            AcsServerModule module = (AcsServerModule) Server.getInstance().getModule("acs");
            if (module == null) {
                throw new MessageException(Convert.moduleAccessError("acs"));
            }
            AcsConfig config = (AcsConfig) module.getConfig();

            String acsRootDir = config.getLocaleDir();

            String fwDirName = Convert.concatObj(acsRootDir, File.separator, "firmware", File.separator, hwClass.getName());
            acsFileName = Convert.concatObj(fwDirName, File.separator, fileName);
            // Runs before the parser opens anything; its IllegalArgumentException or IOException
            // falls to the generic catch and becomes a CyberixException carrying the parse-error
            // message.
            checkInsideDir(fwDirName, acsFileName);

            logger.debug("acsFileName = ", acsFileName);

            IFwFileParser parser = SVersionFileTools.createFwParser(hwClass.getFwPackType(), logger);

            FwFileInfoObj result = null;

            if (parser != null) {
                OntFwFileHeader fileHeader = parser.parse(acsFileName, logger);

                logger.debug("fileHeader = ", fileHeader);

                if (fileHeader != null) {

                    // Models are looked up by the device type names found in the header, with the
                    // hardware class passed along.
                    Collection<HardwareModelItem> devTypes = CpeHardwareModelStorage.getInstance().getProductClassListByName(fileHeader.getDevTypes(), hwClass, logger);

                    logger.debug("devTypes = ", devTypes);

                    result = new FwFileInfoObj(acsFileName, fileHeader.getVersion(), fileHeader.getFileSize(), devTypes);
                }
            }
            response.setParam(result);
            logger.debug("Finish. FW parse result = ", result);        
        } catch(CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. fileName = ", fileName, "; acsFileName = ", acsFileName), e);
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.parsefirmwareerror", (Object)acsFileName), e);
        }
    }

    /**
     * Canonicalising both paths resolves '..' segments and symbolic links before the compare, so a
     * name like '../other/x.bin' is caught. Path.startsWith compares whole name elements, so
     * /acs/firmware/ONT2/x.bin does not count as inside /acs/firmware/ONT. A name that resolves to
     * the directory itself is rejected too.
     */
    private static void checkInsideDir(String dirName, String fileName) throws IOException {
        File dir = new File(dirName).getCanonicalFile();
        File file = new File(fileName).getCanonicalFile();
        if (file.equals(dir) || !file.toPath().startsWith(dir.toPath())) {
            throw new IllegalArgumentException("File name is outside the firmware directory: " + fileName);
        }
    }
}
