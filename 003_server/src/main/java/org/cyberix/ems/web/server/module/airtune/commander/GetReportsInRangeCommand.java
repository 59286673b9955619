/*
 * Sends the report-list request carried by the function to the AirTune API client and adds the
 * checked list of optimization reports for that period to the response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneReportListRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmReportListResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

/**
 * AirTune optimization reports of a period (the request is the object of the function).
 */
public class GetReportsInRangeCommand implements AirtuneCommand {

    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The function's object must be an AirtuneReportListRequest; any other type fails here
        // with a ClassCastException before a request is sent.
        AirtuneReportListRequest request = (AirtuneReportListRequest) function.getObject();
        try {
            AirtuneRrmReportListResponse result = AirtuneCommander.processRrmResponse(
                    AirtuneApiClient.getInstance().getReportsInRange(request).execute());
            response.addParam(result);
        } catch (IOException e) {
            // An I/O failure of the request is rethrown with its message only.
            throw new CyberixException(e.getMessage());
        }
    }
}
