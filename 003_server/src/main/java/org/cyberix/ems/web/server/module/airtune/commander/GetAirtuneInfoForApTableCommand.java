/*
 * Fetches the AirTune RRM information of the domain named by the function and adds the checked
 * reply to the response for the access point table.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmDomainInfoResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

/**
 * AirTune RRM data of a domain for the access point table. The domain name is the object of the function.
 */
public class GetAirtuneInfoForApTableCommand implements AirtuneCommand {

    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The domain is passed on without a null or empty check, so the API client decides what
        // happens with such a name.
        String domain = (String) function.getObject();
        try {
            AirtuneRrmDomainInfoResponse info = AirtuneCommander.processRrmResponse(
                    AirtuneApiClient.getInstance().getInfoDomain(domain).execute());
            response.addParam(info);
        } catch (IOException e) {
            // An I/O failure of the request is rethrown with its message only.
            throw new CyberixException(e.getMessage());
        }
    }
}
