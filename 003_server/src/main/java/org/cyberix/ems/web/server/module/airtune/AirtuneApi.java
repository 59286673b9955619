package org.cyberix.ems.web.server.module.airtune;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneDomain;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneGlobalSettings;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtunePattern;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneApRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneConfigRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneDomainRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneOptimizationRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtunePatternRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneReportListRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneReportRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.request.AirtuneSessionRequest;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneAddDomainResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneCommonResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneDomainListResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtunePatternListResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRemoveResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmApInfoResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmDomainInfoResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmReportListResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmReportResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneSessionsResponse;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.router.ConfigRouter;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.router.RrmRouter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Интерфейс взаимодействия с сервером Airtune (JSON-запросы методом POST)
 *
 */
public interface AirtuneApi {

    /*
     * ===============================
     * ======= ОБЩИЕ НАСТРОЙКИ =======
     * ===============================
     */

    /**
     * Метод получения глобальных настроек
     *
     * @param router
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneGlobalSettings> getGlobalSettings(
            @Body ConfigRouter<AirtuneConfigRequest<AirtuneGlobalSettings>> router);

    /**
     * Метод отправки новых глобальных настроек
     *
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneCommonResponse> setGlobalSettings(
            @Body ConfigRouter<AirtuneConfigRequest<AirtuneGlobalSettings>> router);


    /*
     * ===========================
     * ======= ПРОФИЛИ =======
     * ===========================
     */

    /**
     * Метод получения списка всех профилей
     *
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtunePatternListResponse> getPatterns(@Body ConfigRouter<AirtunePatternRequest<AirtunePattern>> router);

    /**
     * Метод получения конкретного профиля
     *
     * @param router
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtunePattern> getPattern(@Body ConfigRouter<AirtunePatternRequest<AirtunePattern>> router);


    /**
     * Метод отправки профиля на сервер
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneCommonResponse> modifyPattern(@Body ConfigRouter<AirtuneConfigRequest<AirtunePattern>> r);

    /**
     * Метод удаления профиля
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRemoveResponse> removePattern(@Body ConfigRouter<AirtunePatternRequest<AirtunePattern>> r);

    /*
     * ===========================
     * ======= ДОМЕНЫ =======
     * ===========================
     */

    /**
     * Метод получения всех доменов AP
     *
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneDomainListResponse> getDomains(@Body ConfigRouter<AirtuneDomainRequest> r);

    /**
     * Метод добавления домена AP
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneAddDomainResponse> addDomain(@Body ConfigRouter<AirtuneDomainRequest<AirtuneDomain>> r);

    /**
     * Метод изменения домена AP
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneCommonResponse> modifyDomain(@Body ConfigRouter<AirtuneDomainRequest<AirtuneDomain>> r);

    /**
     * Метод удаления домена AP
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRemoveResponse> removeDomain(@Body ConfigRouter<AirtuneDomainRequest<AirtuneDomain>> r);

    /*
     * ====================================
     * ======= АВТООПТИМИЗАЦИЯ =======
     * ====================================
     */

    /**
     * Метод получения информации о домене
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRrmDomainInfoResponse> getDomainInfo(@Body RrmRouter<AirtuneDomainRequest<AirtuneDomain>> r);

    /**
     * Метод получения информации о конкретной АП
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRrmApInfoResponse> getApInfo(@Body RrmRouter<AirtuneApRequest> r);

    /**
     * Метод получения активных сессий
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneSessionsResponse> getActiveSessions(@Body RrmRouter<AirtuneSessionRequest> r);

    /**
     * Метод запуска автооптимизации
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<RrmResponse> optimization(@Body RrmRouter<AirtuneOptimizationRequest> r);

    /**
     * Метод получения списка отчётов
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRrmReportListResponse> getReportList(@Body RrmRouter<AirtuneReportListRequest> r);

    /**
     * Метод получения отчёта для конкретного запуска автооптимизации
     *
     * @param r
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("/")
    Call<AirtuneRrmReportResponse> getReportDetails(@Body RrmRouter<AirtuneReportRequest> r);

}
