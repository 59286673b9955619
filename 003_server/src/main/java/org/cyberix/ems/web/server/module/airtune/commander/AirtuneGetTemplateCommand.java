/*
 * Fetches one AirTune template by name with a blocking request and adds the AirtunePattern body as
 * the single Response param.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtunePattern;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Получить шаблон AirTune.
 */
public class AirtuneGetTemplateCommand implements AirtuneCommand {

    /** {@inheritDoc}. */
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The Function must carry the template name as a String.
        String templateName = (String) function.getObject();
        try {
            Call<AirtunePattern> result = AirtuneApiClient.getInstance().getAirtuneTemplate(templateName);
            retrofit2.Response<AirtunePattern> airtuneTemplateResponse = result.execute();
            // A failure reports only the HTTP code; on success a null body is still added as the
            // param.
            if (!airtuneTemplateResponse.isSuccessful()) {
                throw new CyberixException("AirTune get template request failure, code: "
                        + airtuneTemplateResponse.code());
            }
            response.addParam(airtuneTemplateResponse.body());
        } catch (IOException e) {
            // IOException from the transport is rethrown as CyberixException with only its
            // message.
            throw new CyberixException(e.getMessage());
        }
    }
}
