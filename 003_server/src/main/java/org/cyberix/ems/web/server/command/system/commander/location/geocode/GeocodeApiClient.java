package org.cyberix.ems.web.server.command.system.commander.location.geocode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.location.geocode.GeocoderResponse;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.server.LogWriter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ядро работы GeocodeApiClient. Содержит базовый функционал для всех других классов работы.
 */
public abstract class GeocodeApiClient {

    /**
     * Ключ используемый для  запроса.
     */
    protected String key;

    /**
     * Таймаут коннекта.
     */
    private static final int CONNECTION_TIMEOUT = 30000;

    /**
     * Таймаут запроса.
     */
    private static final int REQUEST_TIMEOUT = 120000;


    /**
     * Конструктор класса
     *
     * @param key Ключ используемый для  запроса.
     */
    public GeocodeApiClient(String key) {
        this.key = key;
    }


    /**
     * @param address Адрес для которого необходимо определить координаты.
     *
     * @return Собранная url.
     */
    protected abstract String getUrl(String address);


    /**
     * Обработка сообщения об ошибке от сервиса геокодирования.
     *
     * @param message Сообщение об ошибке.
     * @param code    Код ошибки
     *
     * @return строка с сообщением об ошибке.
     */
    protected abstract String processErrors(String message, int code);


    /**
     * Removes the narrowest address field present, one per call, in the order HouseNumber, Street,
     * City, District, Region, Country. It changes and returns the same Properties object, so the
     * caller's params lose that entry too. With one entry left it returns null, the next
     * getCoordinates call fails its null check, and the retries end. Example: {City, Street,
     * HouseNumber} becomes {City, Street}, then {City}, then null.
     */
    protected Properties shortenAddress(Properties params) {
        if (params.size() == 1) {
            return null;
        }
        if (params.remove(InitLinkField.HouseNumber.name()) != null) {
            return params;
        }
        if (params.remove(InitLinkField.Street.name()) != null) {
            return params;
        }
        if (params.remove(InitLinkField.City.name()) != null) {
            return params;
        }
        if (params.remove(InitLinkField.District.name()) != null) {
            return params;
        }
        if (params.remove(InitLinkField.Region.name()) != null) {
            return params;
        }
        if (params.remove(InitLinkField.Country.name()) != null) {
            return params;
        }
        return params;
    }


    /**
     * Возвращает полностью собранный адрес :)
     *
     * @param params ключ адреса в виде Properties для которых происходить поиск. null может привести к некоректной
     *               работе приложения и в следствии генерации NPE.
     *
     * @return полностью собранный адрес :)
     */
    protected String getAddress(Properties params) {
        // Joins fields from broadest to narrowest with ", ". Country always comes first and falls
        // back to the localized default when blank. Example: {City=A, Street=B, HouseNumber=7}
        // gives "<default country>, A, B, 7".
        StringBuilder result = new StringBuilder();
        String country = params.getProperty("Country");
        if (StringUtils.isBlank(country)) {
            country = Msg.getMessage("common.geocode.defaultcountry");
        }
        result.append(country);
        if (params.containsKey("Region")) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(params.get("Region"));
        }
        if (params.containsKey("District")) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(params.get("District"));
        }
        if (params.containsKey("City")) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(params.get("City"));
        }
        if (params.containsKey("Street")) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(params.get("Street"));
        }
        if (params.containsKey("HouseNumber")) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(params.get("HouseNumber"));
        }
        return result.toString();
    }


    /**
     * Функция, позволяющая получить результат поиска координат по адресу в текстовом представлении.
     *
     * @param params ключ адреса в виде Properties для которых происходить поиск.
     *
     * @return Результат поиска в виде Json объекта.
     *
     * @throws CyberixException ошибка запроса или ответ сервера не является JSON
     *
     */
    protected JSONObject doGeocode(Properties params) throws CyberixException {
        String address = getAddress(params);
        // Заменяем все специальные символы по UTF-8
        try {
            // getUrl receives the encoded text, so subclasses append it without encoding again.
            // UTF-8 is always supported, so the catch only logs.
            address = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogWriter.l.info(() -> "Encoding error: " + e.getMessage());
        }
        String jsonString = queryApi(address);
        // The copy exists because address is reassigned and the logging lambda needs an
        // effectively final variable.
        String finalAddress = address;
        LogWriter.l.info(() -> "Geocode of " + finalAddress + ": " + jsonString);

        try {
            // Any body that is not a JSON object becomes WRONG_GEOCODE_SERVER.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new CyberixException(CyberixCode.WRONG_GEOCODE_SERVER.getCode(), CyberixCode.WRONG_GEOCODE_SERVER.getMsg());
        }
    }


    /**
     * Отправление запроса к api геокодирования.
     * Все обращения происходят с одинаковыми параметрами.
     *
     * @param address адреса для которого происходит поиск.
     *
     * @return возвращает JSON для парсинга
     *
     * @throws CyberixException  истёк таймаут подключения или произошла ошибка при подключении к API геокодера
     *
     */
    public String queryApi(String address) throws CyberixException {
        try {
            URL url = new URL(getUrl(address));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect wait is up to 30 s and each read may wait up to 120 s.
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(REQUEST_TIMEOUT);
            InputStream is;
            // Status 400 and above reads the error stream, so the service's error body still
            // reaches the caller and processErrors. If getErrorStream returns null, this ends in
            // "Failed to connect".
            if (conn.getResponseCode() < 400) {
                is = conn.getInputStream();
            } else {
                // получить ошибку
                is = conn.getErrorStream();
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String inputLine;
            StringBuilder responseBuilder = new StringBuilder();
            // Lines are joined without separators, which does not affect the JSON parsing.
            while ((inputLine = in.readLine()) != null) {
                responseBuilder.append(inputLine);
            }
            String response = responseBuilder.toString();
            return response;
        } catch (InterruptedIOException e) {
            throw new CyberixException(e, "Connection timed out");
        } catch (Exception e) {
            throw new CyberixException(e, "Failed to connect to Geocoder API");
        }
    }


    /**
     * Основной метод запуска геокодирования. Метод, который инициализирует рекурсию.
     *
     * @param params адреса для которого происходит поиск.
     * @param match  точное ли значение
     * @param logger логгер для которого происходит вывод истории ошибок.
     *
     * @return null, если параметры адреса заданы.
     *
     * @throws CyberixException исключение распарса данных от геокода.
     * @throws MessageException исключение пустоты изначальных параметров
     */
    protected GeocoderResponse getCoordinates(Properties params, boolean match, Logger logger) throws CyberixException {
        // Subclasses call this only as a guard and ignore the null. A null params here comes from
        // shortenAddress, so this throw ends the retry chain.
        if (params == null || params.isEmpty()) {
            throw new MessageException(Msg.getMessage("system.gui.dialog.geocode.noaddress"));
        }
        return null;
    }


}
