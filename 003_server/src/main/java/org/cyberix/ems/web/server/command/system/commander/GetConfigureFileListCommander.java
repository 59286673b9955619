/*
 * Lists the device configuration files kept under the TFTP server's root, or under its
 * configuration subdirectory, and returns them sorted by date. The first command parameter picks
 * the filter: a String selects files by device type and an Integer selects them by device
 * identifier. The TFTP module must be registered as "tftpserver" and be a TFtpServerModule,
 * otherwise a module-access message is thrown.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.file.ConfigDeviceFileFilter;
import org.cyberix.ems.web.server.file.ConfigDeviceTypeFileFilter;
import org.cyberix.ems.web.server.file.FileSorter;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

public class GetConfigureFileListCommander extends Commander {

    public GetConfigureFileListCommander() {}

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        // Any other parameter type, including null, ends in a MessageException before the module
        // is looked up.
        Object param = command.getParam(0);
        FilenameFilter filter = null;
        if (param instanceof String) {
            filter = new ConfigDeviceTypeFileFilter((String) param);
        } else if (param instanceof Integer) {
            filter = new ConfigDeviceFileFilter((Integer) param);
        } else {
            throw new MessageException("Wrong type of device identificator (parameter 1)");
        }
        final ServerModule module = Server.getInstance().getModule("tftpserver");
        if (module == null || !(module instanceof TFtpServerModule))
            throw new MessageException(Convert.moduleAccessError("tftpserver"));
        final TFtpServerModule tftpsrv = (TFtpServerModule) module;
        final TFtpServerConfig config = tftpsrv.getConfig();
        String rootFileName = config.getRoot();
        String subdir = config.getConfigureSubDir();
        // Without a subdirectory the root itself is listed. For example, root "/srv/tftp/" and
        // subdir "conf" give "/srv/tftp//conf" when the separator is "/", and the next step turns
        // that into "/srv/tftp/conf".
        if (subdir != null) {
            rootFileName = Convert.concatObj(rootFileName, File.separator, subdir);
        }
        log.debug("rootFileName 1 = %s", rootFileName);
        // Runs of two or more forward slashes collapse into one; backslashes are left untouched.
        rootFileName = rootFileName.replaceAll("/{2,}", "/");
        log.debug("rootFileName 2 = %s", rootFileName);
        File file = new File(rootFileName);
        // A missing path, or a path that is a regular file, ends here in a CyberixException that
        // names the path.
        if (!file.isDirectory())
            throw new CyberixException(null, "Директория файлов конфигураций задана неверно '", rootFileName, "'.");
        final File[] list = file.listFiles(filter);

        FileSorter fs = new FileSorter(FileSorter.SortType.SORT_BY_DATE);
        Collection<File> result = fs.sort(list);

        // The whole sorted collection goes into the response as one parameter.
        response.addParam(result);
        log.debug("Finish.");
        return;
    }

}
