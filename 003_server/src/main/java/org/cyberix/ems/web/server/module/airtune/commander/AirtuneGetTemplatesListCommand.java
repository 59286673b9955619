/*
 * Fetches all AirTune templates and returns only their names, sorted, as one List<String> param.
 * AirtuneAddTemplateCommand relies on this list for its duplicate-name check.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.util.stream.Collectors;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.NamedField;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtunePatternListResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Получить список шаблонов для AirTune.
 */
public class AirtuneGetTemplatesListCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        try {
            Call<AirtunePatternListResponse> result = AirtuneApiClient.getInstance().getAirtuneTemplates();
            retrofit2.Response<AirtunePatternListResponse> requestResponse = result.execute();
            // On a non-success code or an empty body, nothing is added and no error is raised.
            if (requestResponse.isSuccessful() && requestResponse.body() != null) {
                AirtunePatternListResponse airtunePatternListResponse = requestResponse.body();
                // sorted() uses String natural order, which is case-sensitive: "lab", "Office",
                // "hall" become "Office", "hall", "lab".
                response.addParam(airtunePatternListResponse.getNamedFieldList()
                        .stream().map(NamedField::getName).sorted().collect(Collectors.toList()));
            }
        } catch (Exception e) {
            // Catches every Exception, so a runtime failure while mapping or sorting also turns
            // into CyberixException.
            throw new CyberixException(e.getMessage());
        }
    }
}
