/*
 * Fetches the full AirTune domain list with one blocking request and adds the
 * AirtuneDomainListResponse body to the Response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneDomainListResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Получить список всех доменов.
 */
public class AirtuneGetAllDomainsCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        try {
            Call<AirtuneDomainListResponse> result = AirtuneApiClient.getInstance().
                    getAllAirtuneDomains();
            retrofit2.Response<AirtuneDomainListResponse> requestResponse = result.execute();
            // A non-success code or an empty body adds nothing and raises no error, so callers
            // such as AirtuneDelTemplateCommand must cope with a missing param.
            if (requestResponse.isSuccessful() && requestResponse.body() != null) {
                response.addParam(requestResponse.body());
            }
        } catch (Exception e) {
            // Any exception, runtime ones included, becomes CyberixException with only its
            // message.
            throw new CyberixException(e.getMessage());
        }
    }
}
