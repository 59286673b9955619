/*
 * Accepts any command and does nothing: handle leaves the response untouched and never throws, so
 * it can fill any place that needs a Commander.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;

public class DummyCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
    }

}
