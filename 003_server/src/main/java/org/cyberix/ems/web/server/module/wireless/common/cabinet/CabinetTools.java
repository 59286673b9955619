/*
 * Sends authenticated POST requests to the cloud cabinet service over Apache HttpClient. Both
 * public methods load the cached Wireless Common config, build
 * "<cabinetUrl>/service/<action>?secret=<cabinetSecret>", open a client whose timeouts and
 * certificate handling come from that config, and close it after one request. checkAccess reports
 * the outcome as a CyberixCode and does not throw on network failure, while reload turns any
 * failure into a CyberixException with a localized message.
 */
package org.cyberix.ems.web.server.module.wireless.common.cabinet;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Вспомогательный класс для отправки запросов на облачный кабинет
 */
public final class CabinetTools{

	/**
	 * Код успешного HTTP-ответа
	 */
	private static final int OK_CODE = 200;
	
	/**
	 * Конструктор
	 */
	private CabinetTools(){
		
	}
	
	/**
	 * Ссылка на конфиг модуля Wireless Common
	 */
	private static WirelessCommonConfig wconfig = null;
	
	/**
	 * Метод установки конфига с параметрами доступа к кабинету
	 * @return конфигурация модуля
	 * @throws CyberixException 
	 * 			- нет конфига
	 */
	private static WirelessCommonConfig getWCConfig() throws CyberixException{
		// Once the module config is found it is kept in the static field, so later calls skip the
		// module lookup; a missing module throws each time, because nothing is cached then.
		if(wconfig != null){
			return wconfig;
		}
		ServerModule module = Server.getInstance().getModule("wirelessCommon");
		if(null == module){
			throw new CyberixException("No WirelessCommonConfig");
		}
		// The cast assumes that the module registered as "wirelessCommon" returns a
		// WirelessCommonConfig.
		wconfig = (WirelessCommonConfig)module.getConfig();
		return wconfig;
	}
	
	
	/** 
	 * Создание конфига
	 * @param wconfig - конфиг модуля
	 * @return конфиг кастомного клиента
	 * @throws CyberixException 
	 */
	private static RequestConfig createConfig(WirelessCommonConfig wconfig) throws CyberixException{
		// The cabinet timeout is in seconds and is applied to connect, pool-lease and socket read
		// alike, so a setting of 10 gives 10000 ms for each.
		return RequestConfig.custom()
				.setConnectTimeout(wconfig.getCabinetTimeout() * 1000)
				.setConnectionRequestTimeout(wconfig.getCabinetTimeout() * 1000)
				.setSocketTimeout(wconfig.getCabinetTimeout() * 1000)
				.build();
	}
	
	/**
	 * Метод создания клиента; при отключенной проверке сертификатов
	 * доверяет самоподписанным сертификатам
	 * @param wconfig - конфиг модуля
	 * @return HTTP-клиент
	 * @throws CyberixException 
	 * 			- ошибка создания SSL-контекста
	 */
	private static CloseableHttpClient createCustomHttpClient(WirelessCommonConfig wconfig) throws CyberixException{
		CloseableHttpClient client;
		// With certificate checking disabled, the SSL context uses TrustSelfSignedStrategy, so a
		// server chain made of a single self-signed certificate is accepted on top of the default
		// trust store (null keystore).
		if(wconfig.isDisableCertificateCheck()){
			try{
				client = HttpClients.custom().setSSLSocketFactory(
						new SSLConnectionSocketFactory(
								SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build())
				).setDefaultRequestConfig(createConfig(wconfig)).build();
			}catch(GeneralSecurityException g){
				LogWriter.l.error("Create connection to SSL sites without certs error: ", g);
				// SSL context setup errors are logged in full but reach the caller only as a
				// localized message.
				throw new CyberixException(Msg.getMessage("gui.wireless.cabinet.nossl"));
			}			
		}else{
			client = HttpClients.custom().setDefaultRequestConfig(createConfig(wconfig)).build();
		}
		return client;
	}

	/**
	 * Метод проверки доступности подключения кабинета к Серверу
	 * @return код результата (доступ/недоступен)
	 * @throws CyberixException 
	 * 			- ошибка чтения конфига
	 */
	public static CyberixCode checkAccess() throws CyberixException{
		WirelessCommonConfig wconfig = getWCConfig();
		// The URL must be non-empty, because its last character is read to decide whether a
		// separating slash is needed.
		StringBuilder sb = new StringBuilder(wconfig.getCabinetUrl());
		if(sb.charAt(sb.length()-1) != '/'){
			sb.append("/");
		}
		sb.append("service/checkAccess").append("?secret=").append(wconfig.getCabinetSecret());
		// An empty secret ends the check before any network call and returns a dedicated code.
		if(wconfig.getCabinetSecret().isEmpty()){
			LogWriter.l.error("Empty WiFi-Cabinet Secret key");
			return CyberixCode.SECRET_KEY_NOT_FOUND;
		}
		// Try-with-resources closes the client, and the connections it holds, on every path,
		// including the early returns.
		try(CloseableHttpClient client = createCustomHttpClient(wconfig)){
			HttpResponse response = client.execute(new HttpPost(sb.toString()));
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 counts as a connection failure; the response body is not
			// read.
			if(statusLine.getStatusCode() != OK_CODE){
				LogWriter.l.error("Failed to connect to wifi-customer-cab via URL "+wconfig.getCabinetUrl());
				return CyberixCode.URL_CONNECT_ERROR;
			}
		} catch (IOException i) {
			LogWriter.l.error("POST request to cabinet error: ", i);
			return CyberixCode.POST_REQUEST_ERROR;
		}
		// NONE means the cabinet answered 200.
		return CyberixCode.NONE;
	}
	
	/**
	 * Метод централизованной перезагрузки
	 * @throws CyberixException 
	 * 			- ошибка POST запроса
	 */
	public static void reload() throws CyberixException{
		WirelessCommonConfig wconfig = getWCConfig();
		StringBuilder sb = new StringBuilder(wconfig.getCabinetUrl());
		if(sb.charAt(sb.length()-1) != '/'){
			sb.append("/");
		}
		// Unlike checkAccess, an empty secret is not checked here, so the request is sent with
		// whatever value is configured.
		sb.append("service/reload").append("?secret=").append(wconfig.getCabinetSecret());
		try(CloseableHttpClient client = CabinetTools.createCustomHttpClient(wconfig)){
			HttpResponse response = client.execute(new HttpPost(sb.toString()));
			StatusLine statusLine = response.getStatusLine();
			if(response.getStatusLine().getStatusCode() != OK_CODE){
				// The response body is read for the log before the exception is built, so the
				// cabinet's error text appears only in the log; the user message carries the
				// status code and reason phrase.
				LogWriter.l.error("Error of POST request 'reload' to cabinet: %s", EntityUtils.toString(response.getEntity()));
				throw new CyberixException(Msg.getMessage("gui.wireless.cabinet.caberror", "reload", statusLine.getStatusCode()+" "+statusLine.getReasonPhrase()));
			}
		} catch (IOException i) {
			LogWriter.l.error("POST request to cabinet error: ", i);
			// Network errors are rethrown as CyberixException with the same "caberror" message,
			// using the exception text in place of the status.
			throw new CyberixException(Msg.getMessage("gui.wireless.cabinet.caberror", "reload", i.getMessage()));
		}
	}
}
