/*
 * Fetches the AirTune global settings with one blocking request and adds the AirtuneGlobalSettings
 * body as the only param. processAirtuneApiResponse is not used, so no code or message params
 * follow.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneGlobalSettings;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Получить глобальную конфигурацию AirTune.
 */
public class AirtuneGetGlobalConfigCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        try {
            Call<AirtuneGlobalSettings> result = AirtuneApiClient.getInstance().getGlobalSettings();
            retrofit2.Response<AirtuneGlobalSettings> airtuneGlobalSettingsResponse = result.execute();
            // A non-success reply throws with just the HTTP code, and the error body is not read.
            // A successful reply with an empty body still adds a null param.
            if (!airtuneGlobalSettingsResponse.isSuccessful()) {
                throw new CyberixException("AirTune global settings request failure, code: "
                        + airtuneGlobalSettingsResponse.code());
            }
            response.addParam(airtuneGlobalSettingsResponse.body());
        } catch (IOException e) {
            throw new CyberixException(e.getMessage());
        }
    }
}
