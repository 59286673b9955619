/*
 * Saves the AirtunePattern from the Function through setAirtunePattern in one blocking request;
 * the reply goes through AirtuneCommander.processAirtuneApiResponse.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtunePattern;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneCommonResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Настроить шаблон AirTune.
 */
public class AirtuneSetTemplateCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // Unlike AirtuneAddTemplateCommand, no duplicate-name check runs before this request.
        AirtunePattern template = (AirtunePattern) function.getObject();
        try {
            Call<AirtuneCommonResponse> result = AirtuneApiClient.getInstance().setAirtunePattern(template);
            retrofit2.Response<AirtuneCommonResponse> requestResponse = result.execute();
            // A failed status throws CyberixException. On success the body, code and message become
            // params 0 to 2.
            AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
        } catch (IOException e) {
            // IOException is rethrown as CyberixException with only its message, so its cause is
            // not kept.
            throw new CyberixException(e.getMessage());
        }
    }
}
