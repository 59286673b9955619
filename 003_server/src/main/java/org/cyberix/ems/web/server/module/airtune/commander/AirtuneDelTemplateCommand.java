/*
 * Deletes an AirTune template only when no domain uses it. It first runs
 * AirtuneGetAllDomainsCommand into a private Response and looks for a domain whose config equals
 * the template name. If one matches, a localized error code is set and no delete request is sent;
 * otherwise the delete reply goes through AirtuneCommander.processAirtuneApiResponse.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneDomainListResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRemoveResponse;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;

import retrofit2.Call;

/**
 * Удалить шаблон AirTune.
 */
public class AirtuneDelTemplateCommand implements AirtuneCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        String templateToDelete = (String) function.getObject();
        try {
            // Example: with domains whose configs are "office" and "lab", deleting "lab" sets the
            // error, while deleting "hall" sends the request.
            if (checkTemplateDomainLink(templateToDelete))
                response.setErrorCode(CyberixCode.ERROR,
                        Msg.getMessage("gui.wireless.airtuneTemplatesDialog.delBtn.tollTip.notAllowedToDel"));
            else {
                Call<AirtuneRemoveResponse> result = AirtuneApiClient.getInstance().delAirtuneTemplate(
                        templateToDelete);
                retrofit2.Response<AirtuneRemoveResponse> requestResponse = result.execute();
                AirtuneCommander.processAirtuneApiResponse(requestResponse, response);
            }
        } catch (IOException e) {
            throw new CyberixException(e.getMessage());
        }
    }

    /**
     * The domain list is fetched before the null check, so a null name still costs one request and
     * then counts as unlinked. A null param 0 also gives false. The config comparison is exact and
     * case-sensitive.
     */
    private boolean checkTemplateDomainLink(String templateName) throws CyberixException {
        AirtuneCommand command = new AirtuneGetAllDomainsCommand();
        Response response = new Response();
        command.execute(null, response);
        if (templateName == null)
            return false;
        if (response.get(0) != null) {
            AirtuneDomainListResponse domainListResponse = (AirtuneDomainListResponse) response.get(0);
            return domainListResponse.getDomainEntries().stream()
                    .anyMatch(domainEntry -> templateName.equals(domainEntry.getConfig()));
        }
        return false;
    }
}
