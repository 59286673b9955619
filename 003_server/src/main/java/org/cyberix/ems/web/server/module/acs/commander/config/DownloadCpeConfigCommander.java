/*
 * Serves two actions on CPE configuration files through the singleton AcsCpeConfigHandler.
 * "CPE_GET_CONFIG_FILES_LIST" resolves the CPE's config directory on the server and returns its
 * file list, then that path. "CPE_DOWNLOAD_CONFIG" sends a chosen file to the CPE through the ACS
 * host and port. Any other action throws.
 */
package org.cyberix.ems.web.server.module.acs.commander.config;

import java.io.File;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.AcsFileFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.module.acs.handler.AcsCpeConfigHandler;

public class DownloadCpeConfigCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Started");

        AcsFileFunction function = (AcsFileFunction) command.getFunction();
        CpeItem cpe = function.getCpeItem();

        AcsCpeConfigHandler handler = AcsCpeConfigHandler.getInstance();

        if(command.getAction().equals("CPE_GET_CONFIG_FILES_LIST")){
            String path = handler.getServerPathForCpeConfigs(cpe, logger);
            Collection<File> listResult = handler.getConfigFilesListForCpe(path, logger);
            // The order is fixed: the file list is added as the first parameter and the path as
            // the second.
            response.addParam(listResult);
            response.addParam(path);
        } else if(command.getAction().equals("CPE_DOWNLOAD_CONFIG")){
            handler.sendDownloadCpeConfig(cpe, function.getFile(), function.getAcsHost(), function.getAcsPort(),
                    command.getUser(), logger);
        } else {
            // There is no try/catch here, so unknown actions and any handler errors reach the
            // caller as thrown.
            throw new CyberixException(null, "Акция не поддерживается ", command.getAction());
        }

        logger.debug("Finished");
    }
}
