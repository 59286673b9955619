/*
 * Finds a CPE's vendor configuration files on the server and queues their download to the device.
 * getServerPathForCpeConfigs builds a directory path relative to the ACS locale directory.
 * getConfigFilesListForCpe lists the .cfg files in such a directory. sendDownloadCpeConfig turns
 * one file into a queued download command and then kicks the device. All three are reached through
 * one singleton that getInstance creates on its first call, and the two file methods read the
 * locale directory from the config of the server module named acs.
 */
package org.cyberix.ems.web.server.module.acs.handler;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.file.EndsWithFileFilter;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;

public class AcsCpeConfigHandler {

    public static AcsCpeConfigHandler getInstance() {
        if (ourInstance == null) {
            ourInstance = new AcsCpeConfigHandler();
        }
        return ourInstance;
    }

    private static AcsCpeConfigHandler ourInstance = null;

    private int commandKeyID = 0;

    public String getServerPathForCpeConfigs(CpeItem cpe, Logger log) throws CyberixException {
        // For a hardware class named X and serial 123 the result is config/X/123; it is relative,
        // so it names a real directory only after being joined to a base such as the locale
        // directory.
        return Convert.concatObj("config", "/", CpeHardwareClassStorage.getInstance().getCpeHardwareClass(cpe).getName(), "/", cpe.getSerialNo());
    }

    public Collection<File> getConfigFilesListForCpe(String dirName, Logger log) throws CyberixException {
        ServerModule serverModule = Server.getInstance().getModule("acs");
        if (serverModule == null) {
            throw new MessageException(Convert.moduleAccessError("acs"));
        }
        AcsConfig acsConfig = (AcsConfig) serverModule.getConfig();
        log.debug("Started");
        ArrayList<File> result = new ArrayList<File>();
        File directory = new File(Convert.concatObj(acsConfig.getLocaleDir(), "/", dirName));
        // A missing directory, or a plain file with that name, yields an empty list rather than an
        // error.
        if (directory.exists() && directory.isDirectory()) {
            final FileFilter filter = new EndsWithFileFilter("Config files only", new String[]{"cfg"});
            result.addAll(Arrays.asList(directory.listFiles(filter)));
            // Sorted by File's natural order, which compares the path names.
            Collections.sort(result);
        }
        log.debug("Finished");
        return result;
    }

    public void sendDownloadCpeConfig(CpeItem cpe, File file, String acsHost, int acsPort, User user, Logger log) throws CyberixException {
        log.debug("Started");
        ServerModule serverModule = Server.getInstance().getModule("acs");
        if (serverModule == null) {
            throw new MessageException(Convert.moduleAccessError("acs"));
        }
        AcsConfig acsConfig = (AcsConfig) serverModule.getConfig();
        // isFile is false for directories and for paths that do not exist, so both are rejected
        // before the path check.
        if (!file.isFile()) {
            throw new CyberixException(Msg.getMessage("acs.commander.confighandler.objectisnofile"));
        }
        // Only files whose normalized absolute path lies within the locale directory are sent.
        Path filePath = file.toPath().toAbsolutePath().normalize();
        Path localeDir = Paths.get(acsConfig.getLocaleDir()).toAbsolutePath().normalize();
        if (!filePath.startsWith(localeDir)) {
            throw new CyberixException(Msg.getMessage("acs.commander.confighandler.fileoutofserver"));
        }
        // The URL is the path relative to the locale directory. For example, "/data/acs" and
        // "/data/acs/config/X/1.cfg" give "config/X/1.cfg".
        String url = localeDir.relativize(filePath).toString();
        long fileSize = file.length();
        // The device is given the locale-relative path as URL, together with the file's own name
        // and byte size.
        String method = AcsCommandTools.createDNLcmd(("3 Vendor Configuration File"), url, file.getName(), fileSize);
        String cmdDescr = Convert.concatObj("download config ", url);
        // The command is queued before the device is kicked, and the request id returned by the
        // queue is passed to kickDevice along with the user name.
        long reqID = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, user, log);
        CpeCommandsQueueStorage.kickDevice(cpe, acsHost, acsPort, reqID, user.getName(), log);
        log.debug("Finished");
    }

}
