/*
 * Saves AirTune global settings: the AirtuneGlobalSettings from the Function is sent in one
 * blocking request, and AirtuneCommander.processAirtuneApiResponse checks the reply.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneGlobalSettings;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneCommonResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Настроить глобальную конфигурацию AirTune.
 */
public class AirtuneSetGlobalConfigCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The Function must carry an AirtuneGlobalSettings, the same type
        // AirtuneGetGlobalConfigCommand returns; other types fail the cast.
        AirtuneGlobalSettings cfg = (AirtuneGlobalSettings) function.getObject();
        try {
            Call<AirtuneCommonResponse> result = AirtuneApiClient.getInstance().setGlobalSettings(cfg);
            retrofit2.Response<AirtuneCommonResponse> requestResponse = result.execute();
            // A failed status throws CyberixException. On success the AirtuneCommonResponse becomes
            // param 0.
            AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
        } catch (IOException e) {
            // IOException, from the transport or from reading an error body, becomes
            // CyberixException with only its message.
            throw new CyberixException(e.getMessage());
        }
    }
}
