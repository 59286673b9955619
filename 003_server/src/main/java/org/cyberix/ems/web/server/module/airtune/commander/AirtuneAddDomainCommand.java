/*
 * Creates an AirTune domain from the AirtuneDomainTemplateInfo in the Function with one blocking
 * request, and hands the reply to AirtuneCommander.processAirtuneApiResponse, which fills the
 * Response or throws.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.AirtuneDomainTemplateInfo;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneAddDomainResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Добавить домен.
 */
public class AirtuneAddDomainCommand implements AirtuneCommand {
    
    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The Function must carry an AirtuneDomainTemplateInfo; any other object fails the cast
        // with ClassCastException.
        AirtuneDomainTemplateInfo domainTemplateInfo = (AirtuneDomainTemplateInfo) function.getObject();
        try {
            Call<AirtuneAddDomainResponse> result = AirtuneApiClient.getInstance().addAirtuneDomain(
                    domainTemplateInfo);
            // execute() blocks until the HTTP exchange ends, and a transport failure surfaces as
            // IOException.
            retrofit2.Response<AirtuneAddDomainResponse> requestResponse = result.execute();
            AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
        } catch (IOException e) {
            throw new CyberixException(e.getMessage());
        }
    }
}
