/*
 * Deletes one AirTune domain, named by the String in the Function, through a blocking request
 * whose reply AirtuneCommander.processAirtuneApiResponse checks and copies into the Response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRemoveResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Удалить домен.
 */
public class AirtuneDelDomainCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The Function must carry the domain name as a String; another type fails the cast.
        String domainToDelete = (String) function.getObject();
        try {
            Call<AirtuneRemoveResponse> result = AirtuneApiClient.getInstance().delAirtuneDomain(
                    domainToDelete);
            retrofit2.Response<AirtuneRemoveResponse> requestResponse = result.execute();
            // A failed status throws CyberixException. On success the AirtuneRemoveResponse becomes
            // param 0.
            AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
        } catch (IOException e) {
            // IOException from the request, or from reading an error body, becomes
            // CyberixException with only its message; the cause is not passed on.
            throw new CyberixException(e.getMessage());
        }
    }
}
