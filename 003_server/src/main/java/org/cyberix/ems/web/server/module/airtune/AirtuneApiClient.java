package org.cyberix.ems.web.server.module.airtune;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.airtune.AirtuneConfig;
import org.cyberix.ems.web.common.module.wireless.common.airtune.AirtuneDomainTemplateInfo;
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
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.airtune.commander.AirtuneCommander;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/** 
 * Клиент взаимодействия с Airtune.
 */
public class AirtuneApiClient {

    //Типы методов запросов конфигурации Эйртьюна    
    public static final String GET = "get";
    public static final String SET = "set";
    public static final String ADD = "add";
    public static final String REMOVE = "remove";

    private static final ObjectMapper JACKSON_OBJECT_MAPPER = new ObjectMapper();
    private static volatile AirtuneApiClient instance;

    private AirtuneApi api;
    
    /**
     * Singleton. Получение экземпляра клиента.
     * 
     * @return Экземпляр клиента
     */
    public static AirtuneApiClient getInstance() throws CyberixException{
        if (instance == null) {
            synchronized (AirtuneApiClient.class) {
                if (instance == null) {
                    // Creation and the first init() happen once under the class lock. Later calls
                    // return the existing instance without locking.
                    AirtuneApiClient client = new AirtuneApiClient();
                    client.init();
                    instance = client;
                }
            }
        }
        return instance;
    }

    /**
     * Функция создания объектов сервиса AirTune.
     * 
     * @throws CyberixException Ошибка
     */
    public void init() throws CyberixException {

        LogWriter.l.debug("Init AirTune API client");

        AirtuneConfig airCfg = getAirtuneEmsConfig();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(LogWriter.l :: debug);
        // BODY level writes full request and response bodies, including sent configs, to the debug
        // log.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Timeouts are given in seconds, and OkHttp treats 0 as no timeout. Read and write share
        // the request timeout, while connect has its own.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(airCfg.getRequestTimeout(),TimeUnit.SECONDS)
                .writeTimeout(airCfg.getRequestTimeout(),TimeUnit.SECONDS)
                .connectTimeout(airCfg.getConnectionTimeout(),TimeUnit.SECONDS)
                .addInterceptor(logging)
                .eventListener(new EventListener() {
                   @Override
                   public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
                       // The default handling runs first; the message is adjusted afterwards.
                       super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                       if (ioe instanceof  ConnectException) {
                           // The message is rewritten only when it contains the prefix "Failed to
                           // connect to ". Otherwise remove() leaves it unchanged and the equals
                           // check skips it. A null message gives null on both sides, so it is
                           // skipped as well. Example: "Failed to connect to host:port" becomes
                           // "Failed to connect to AirTune service(host:port)".
                           String address = StringUtils.remove(ioe.getMessage(),"Failed to connect to ");
                           if (!StringUtils.equals(address, ioe.getMessage())) {
                               String newMessage = "Failed to connect to AirTune service("+address+")";
                               try {
                                   // Throwable keeps its message in the private field
                                   // detailMessage, which has no setter, so reflection is the only
                                   // way to change it in place. The same exception object then
                                   // reaches the caller with the new text. If access is refused,
                                   // the error is only logged and the original message stays.
                                   FieldUtils.writeField(ioe, "detailMessage", newMessage, true);
                               } catch (IllegalAccessException e) {
                                   LogWriter.l.error(() -> "Set 'detailMessage' to ConnectException error: "+e.getMessage());
                               }
                           }
                       }
                   }
                }).build();

        // Retrofit rejects a base URL that does not end in "/" with an unchecked
        // IllegalArgumentException. That exception is not an CyberixException and leaves init() as
        // is.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(airCfg.getBaseURL())
                .addConverterFactory(JacksonConverterFactory.create(JACKSON_OBJECT_MAPPER))
                .client(httpClient)
                .build();

        api = retrofit.create(AirtuneApi.class);

    }

    /**
     * Функция получения EMS конфигурации для AirTune.
     *
     * @return AirtuneConfig Конфигурация
     * @throws CyberixException Исключение
     */
    public AirtuneConfig getAirtuneEmsConfig() throws CyberixException {
        // The name must match AirtuneModule.getName(), or the config lookup fails.
        ServerModule serverModule = Server.getInstance().getModule("airtune");
        // A missing config, or one of another type, ends in CyberixException; instanceof is false
        // for null.
        if (serverModule.getConfig() instanceof AirtuneConfig) {
            LogWriter.l.debug("AirTune Config: " + serverModule.getConfig());
            return (AirtuneConfig) serverModule.getConfig();
        }
        throw new CyberixException("Failed to load AirTune settings");
    }

    /**
     * Функция получения (GET) глобальной оптимизации.
     *
     * @return Call<AirtuneGlobalSettings> Ответ AirTune
     */
    public retrofit2.Call<AirtuneGlobalSettings> getGlobalSettings (){

        // Config reads and changes are wrapped in ConfigRouter. Runtime data (domain and AP info,
        // sessions, optimisation, reports) goes through RrmRouter.
        AirtuneConfigRequest<AirtuneGlobalSettings> request = new AirtuneConfigRequest<>(GET,"global");

        return api.getGlobalSettings(new ConfigRouter(request));
    }

    /**
     * Функция изменения (SET) глобальной оптимизации.
     *
     * @param cfg настраиваемый объект глобальной конфигурации
     * @return Call<AirtuneCommonResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneCommonResponse> setGlobalSettings(AirtuneGlobalSettings cfg) throws CyberixException {

        if (cfg == null)
            throw new CyberixException("AirTune Settings is null");

        LogWriter.l.debug("Settings Global settings...");

        AirtuneConfigRequest<AirtuneGlobalSettings> request = new AirtuneConfigRequest<>(SET,"global");
        request.setConfig(cfg);

        return api.setGlobalSettings(new ConfigRouter(request));
    }

    /**
     * Функция получения (GET) всех шаблонов.
     * 
     * @return Call<AirtunePatternListResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtunePatternListResponse> getAirtuneTemplates (){

        AirtunePatternRequest<AirtunePattern> request = new AirtunePatternRequest<>(GET);

        LogWriter.l.debug("Requesting templates...");

        return api.getPatterns(new ConfigRouter(request));
    }

    /**
     * Функция изменения (SET) шаблона.
     * 
     * @param template Настраиваемы шаблон
     * @return Call<AirtuneCommonResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneCommonResponse> setAirtunePattern(AirtunePattern template) throws CyberixException{
        return sendAirtunePatternRequest(SET,template);
    }

    /**
     * Функция добавления (ADD) шаблона.
     *
     * @param template Добавляемы шаблон
     * @return Call<AirtuneCommonResponse> Ответ AirTune
     */    
    public retrofit2.Call<AirtuneCommonResponse> addAirtuneTemplate(AirtunePattern template) throws CyberixException {
        return sendAirtunePatternRequest(ADD,template);
    }

    /**
     * Функция отправки запроса к шаблонам на AirTune сервер
     * 
     * @param method    Тип запроса (ADD / SET)
     * @param template  Шаблон для отправки
     * @return          Call<AirtuneCommonResponse>
     * @throws CyberixException   Ошибка
     */
    private retrofit2.Call<AirtuneCommonResponse> sendAirtunePatternRequest(final String method,final AirtunePattern template) throws CyberixException{
        if (template == null)
            throw new CyberixException("Template is null");

        AirtunePatternRequest<AirtunePattern> request = new AirtunePatternRequest<>(method);
        // The pattern key is taken from the template's own name, so the key and the body always
        // name the same pattern.
        request.setPattern(template.getName());
        request.setConfig(template);

        return api.modifyPattern(new ConfigRouter(request));

    }

    /**
     * Функция получения (GET) шаблона по имени.
     * 
     * @param templateName  Имя шаблона
     * @return Call<AirtunePattern> Ответ AirTune
     */
    public retrofit2.Call<AirtunePattern> getAirtuneTemplate (final String templateName)
    throws CyberixException{

        // isEmpty covers both null and "".
        if (StringUtils.isEmpty(templateName))
            throw new CyberixException("Template name is absent");

        AirtunePatternRequest<AirtunePattern> request = new AirtunePatternRequest<>(GET);
        request.setPattern(templateName);

        return api.getPattern(new ConfigRouter(request));
    }

    /**
     * Функция удаления (REMOVE) шаблона по имени.
     * 
     * @param patternName   Имя шаблона
     * @return Call<AirtuneRemoveResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneRemoveResponse> delAirtuneTemplate(final String patternName) throws CyberixException {

        if(patternName==null||patternName.isEmpty())
            throw new CyberixException("Template is null or empty");


        AirtunePatternRequest<AirtunePattern> request = new AirtunePatternRequest<>(REMOVE);
        request.setPattern(patternName);

        return api.removePattern(new ConfigRouter(request));
    }

    /**
     * Функция получения всех доменов (GET) с конфигурации.
     * 
     * @return Call<AirtuneDomainListResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneDomainListResponse> getAllAirtuneDomains (){

        AirtuneDomainRequest request = new AirtuneDomainRequest(GET);

        return api.getDomains(new ConfigRouter(request));
    }

    /**
     * Функция добавления (ADD) домена.
     *
     * @param domainTemplateInfo  Информация о добавляемом домене
     * @return Call<AirtuneAddDomainResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneAddDomainResponse> addAirtuneDomain (AirtuneDomainTemplateInfo domainTemplateInfo)
            throws CyberixException {


        // domainTemplateInfo is not checked; a null argument throws NullPointerException on the
        // next line.
        AirtuneDomainRequest<AirtuneDomain> request = new AirtuneDomainRequest<>(ADD);
        request.setDomain(domainTemplateInfo.getDomainName());

        // The body carries the template name and the timezone. The domain name travels separately
        // as the key.
        request.setConfig(new AirtuneDomain(domainTemplateInfo.getTemplateName(),domainTemplateInfo.getTimezone()));

        return api.addDomain(new ConfigRouter(request));
    }

    /**
     * Функция изменения привязки шаблона к домену (SET).
     * 
     * @param domainTemplateInfo  Информация об изменяемом домене
     * @return Call<AirtuneCommonResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneCommonResponse> setAirtuneDomainTemplate (AirtuneDomainTemplateInfo domainTemplateInfo)
    throws CyberixException{

        AirtuneDomainRequest<AirtuneDomain> request = new AirtuneDomainRequest<>(SET);

        request.setDomain(domainTemplateInfo.getDomainName());
        // Same body shape as in addAirtuneDomain, sent with SET.
        request.setConfig(new AirtuneDomain(domainTemplateInfo.getTemplateName(),domainTemplateInfo.getTimezone()));

        return api.modifyDomain(new ConfigRouter(request));
    }

    /**
     * Функция удаления (REMOVE) домена.
     *
     * @param domainName Имя удаляемого домена
     * @return Call<AirtuneRemoveResponse>  Ответ AirTune
     */
    public retrofit2.Call<AirtuneRemoveResponse> delAirtuneDomain(final String domainName){
        // domainName is not validated here; null or empty is passed into the request as is.
        AirtuneDomainRequest<AirtuneDomain> request = new AirtuneDomainRequest<>(REMOVE);
        request.setDomain(domainName);

        return api.removeDomain(new ConfigRouter(request));
    }

    /**
     * Функция получения информации (GET) по домену.
     * 
     * @param domainName    Имя домена
     * @return Call<AirtuneRrmDomainInfoResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneRrmDomainInfoResponse> getInfoDomain (final String domainName)
    throws CyberixException{

        if(domainName==null||domainName.isEmpty())
            throw new CyberixException("DomainName is null or empty");

        AirtuneDomainRequest<AirtuneDomain> request = new AirtuneDomainRequest<>(GET);
        request.setDomain(domainName);

        return api.getDomainInfo(new RrmRouter(request));
    }

    /**
     * Функция получения информации (GET) по устройству в домене.
     * 
     * @param domainName    Имя домена
     * @param mac           MAC-адрес устройства
     * @return Call<AirtuneRrmApInfoResponse> Ответ AirTune
     * @throws CyberixException   Ошибка
     */
    public retrofit2.Call<AirtuneRrmApInfoResponse> getAirtuneInfoAp (final String domainName,final String mac)
    throws CyberixException{
        if(domainName==null||domainName.isEmpty())
            throw new CyberixException("DomainName is null or empty");

        if(mac==null||mac.isEmpty())
            throw new CyberixException("Mac is null or empty");


        AirtuneApRequest request = new AirtuneApRequest(GET);
        request.setDomain(domainName);
        request.setAp(mac);

        return api.getApInfo(new RrmRouter(request));
    }

    /**
     * Функция полученения сессий (GET) клиентов AirTune.
     *
     * @return Call<AirtuneSessionsResponse> Ответ AirTune
     */
    private retrofit2.Call<AirtuneSessionsResponse> getActiveSessions(){
        
        AirtuneSessionRequest request = new AirtuneSessionRequest(GET);
        request.setSession("1");

        return api.getActiveSessions(new RrmRouter(request));
    }

    /**
     *Функция получения количества сессий (GET) клиентов AirTune.
     *
     * @return int Количество сессий
     * @throws CyberixException Ошибка
     */
    public int getActiveSessionsCount() throws CyberixException {
        try {
            // Runs synchronously and blocks the caller for up to the configured timeouts.
            Response<AirtuneSessionsResponse> requestResponse = getInstance().getActiveSessions().execute();
            AirtuneSessionsResponse sessionsResponse = AirtuneCommander.processRrmResponse(requestResponse);
            // The count is the size of the websocket session list in the reply.
            return sessionsResponse.getWebsockSessions().size();
        } catch (IOException e) {
            // Only the message is kept. A refused connection carries the text rewritten by the
            // event listener in init().
            throw new CyberixException(e.getMessage());
        }
    }

    /**
     * Функция запуска внешней оптимизации (GET) конфигурации Airtune.
     *
     * @param domain Имя домина, для которого необходимо запустить оптимизацию
     * @return Call<RrmResponse> Ответ AirTune
     */
    public retrofit2.Call<RrmResponse> startOptimization(String domain){

        AirtuneOptimizationRequest request = new AirtuneOptimizationRequest(GET);
        request.setDomain(domain);
        // The flag is passed as the string "true".
        request.setStartOptimization("true");

        return api.optimization(new RrmRouter(request));
    }

    /**
     * Функция запуска просмотра истории оптимизации (GET) конфигурации Airtune.
     *
     * @param reportRequest  Запрос на сервер Airtune
     * @return Call<AirtuneRrmReportListResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneRrmReportListResponse> getReportsInRange(AirtuneReportListRequest reportRequest) {
        // The request is passed through unchanged, so the caller sets the range.
        return api.getReportList(new RrmRouter(reportRequest));
    }

    /**
     * Функция просмотра подробной информации об отчете
     * @param reportRequest Запрос на сервер Airtune
     * @return Call<AirtuneRrmReportResponse> Ответ AirTune
     */
    public retrofit2.Call<AirtuneRrmReportResponse> getReportDetails(AirtuneReportRequest reportRequest){
        return api.getReportDetails(new RrmRouter(reportRequest));
    }
}
