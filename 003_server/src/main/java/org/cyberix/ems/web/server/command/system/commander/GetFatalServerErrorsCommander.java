/*
 * Returns the server's collected module error text as one response parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;

public class GetFatalServerErrorsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        // Any exception from fetching the text, checked or runtime, is logged and then rethrown as
        // a SystemErrorException that wraps the cause, so the caller receives a system error
        // instead of the raw exception.
        try {
            String str = Server.getInstance().getModulesErrors();
            response.addParam(str);
        }
        catch (Exception ex) {
            log.error("load error: ", ex);
            throw new SystemErrorException(ex, "Error while data loading :\n", ex);
        }
        log.debug("Finish");
    }

}
