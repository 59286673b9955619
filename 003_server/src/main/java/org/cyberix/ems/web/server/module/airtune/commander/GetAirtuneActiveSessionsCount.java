/*
 * Reports how many AirTune web sessions are active by adding the count from the shared AirTune API
 * client to the response; the function's arguments are not read at all.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

/**
 * Number of the active AirTune web sessions.
 */
public class GetAirtuneActiveSessionsCount implements AirtuneCommand {

    @Override
    public void execute(Function function, Response response) throws CyberixException {
        response.addParam(AirtuneApiClient.getInstance().getActiveSessionsCount());
    }
}
