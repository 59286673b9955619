/*
 * Checks the domain name carried by the function, asks the shared AirTune API client to start
 * optimizing that domain, and puts the checked RRM reply into the response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

/**
 * Starts the AirTune optimization of a domain (the object of the function).
 */
public class AirtuneStartOptimizationCommand implements AirtuneCommand {

    @Override
    public void execute(Function function, Response response) throws CyberixException {
        String domain = (String) function.getObject();
        if (domain == null || domain.isEmpty()) {
            throw new CyberixException("DomainName is null or empty");
        }
        try {
            // The call runs synchronously here, and processRrmResponse turns the executed reply
            // into the result object before it is added.
            RrmResponse result = AirtuneCommander.processRrmResponse(
                    AirtuneApiClient.getInstance().startOptimization(domain).execute());
            response.addParam(result);
        } catch (IOException e) {
            // A transport failure is rethrown with only its message, so the original exception is
            // not passed on as a cause.
            throw new CyberixException(e.getMessage());
        }
    }
}
