/*
 * Fetches the APB portal's access point list through SSIDApi and keeps the last response for about
 * a minute, so repeated calls on the same retriever reuse it. The cache belongs to each instance
 * and is not shared between retrievers.
 */
package org.cyberix.ems.web.server.module.apb;

import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.softwlc.apb.client.api.SSIDApi;
import org.cyberix.softwlc.apb.client.model.ApList;
import org.cyberix.softwlc.apb.client.model.ApProperties;
import org.cyberix.softwlc.apb.client.tools.ApiException;

public class ApbPortalApListRetriever {
    private SSIDApi api;
    private ApList cachedApList = null;
    private long listApPropertiesTime = 0L;

    public ApbPortalApListRetriever(String apbUrl) {
        api = ApbApi.getInstance(apbUrl).getSsidApi();
    }

    public ApbPortalApListRetriever() {
        api = ApbApi.getInstance().getSsidApi();
    }

    /**
     * Получение листа точек доступа
     * @return ArrayList точек доступа, полученный из кэша или через запрос к APB
     * @throws CyberixException
     */
    public List<ApProperties> getApList() throws CyberixException {
        // A null SSIDApi, which ApbApi leaves when the APB module is missing or disabled, makes
        // this return null rather than throw.
        if (api == null) {
            return null;
        }

        ApList response;
        try {
            // Whole seconds: after a fetch at t, a call at t+60.9 s still sees delta 60 and reuses
            // the cache, while a call at t+61 s fetches again.
            if (cachedApList != null
                    && getDeltaTimeStampSec() <= 60L) {
                response = cachedApList;
            } else {
                response = api.getApPortalList();

                cachedApList = response;
                listApPropertiesTime = System.currentTimeMillis();
            }
        } catch (ApiException ex) {
            throw new CyberixException(ex);
        }

        return response.getApList();
    }

    private long getDeltaTimeStampSec() {
        return (System.currentTimeMillis() - listApPropertiesTime) / 1000L;
    }
}
