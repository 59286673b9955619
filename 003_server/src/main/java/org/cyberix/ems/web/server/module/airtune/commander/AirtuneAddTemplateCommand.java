/*
 * Adds an AirTune template unless a template with the same name already exists. It first runs
 * AirtuneGetTemplatesListCommand into a private Response to fetch the current names and compares
 * them with the pattern's name. It then either puts a localized error on the caller's Response or
 * sends the add request, whose reply goes through AirtuneCommander.processAirtuneApiResponse.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;
import java.util.List;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtunePattern;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneCommonResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Добавить шаблон AirTune.
 */
public class AirtuneAddTemplateCommand implements AirtuneCommand {
    
    /** {@inheritDoc}. */
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        AirtunePattern pattern = (AirtunePattern) function.getObject();
        String newTemplateName = pattern.getName();
        // A duplicate name stops here: the error code is set and no add request is sent.
        if (checkIfTemplateExists(newTemplateName)) {
            response.setErrorCode(CyberixCode.ERROR,
                    Msg.getMessage("gui.wireless.createTemplateDialog.newTempalteName.alreadyExists.error"));
        } else {
            try {
                Call<AirtuneCommonResponse> result = AirtuneApiClient.getInstance().addAirtuneTemplate(
                        pattern);
                retrofit2.Response<AirtuneCommonResponse> requestResponse = result.execute();
                AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
            } catch (IOException e) {
                throw new CyberixException(e.getMessage());
            }
        }
    }
    
    /**
     * Param 0 of the temporary Response holds the sorted name list when the list request
     * succeeded; when it is null the name counts as new. Matching is exact and case-sensitive, so
     * an existing "Lab" does not block "lab".
     */
    @SuppressWarnings("unchecked")
    private boolean checkIfTemplateExists(String templateName) throws CyberixException {
        AirtuneCommand command = new AirtuneGetTemplatesListCommand();
        Response response = new Response();
        command.execute(null, response);
        List<String> resultList = (List<String>) response.get(0);
        if (resultList != null) {
            return resultList.stream().anyMatch(e -> e.equals(templateName));
        } else {
            return false;
        }
    }
}
