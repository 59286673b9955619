package org.cyberix.ems.web.server.command.system.commander.location.geocode;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.location.geocode.GeocoderResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Подключение сервиса ГеоИдексации яндекса.
 */
public class YandexGeocodeApiClient extends GeocodeApiClient {


    /**
     * Конструктор класса
     *
     * @param key Ключ используемый для  запроса.
     */
    public YandexGeocodeApiClient(String key) {
        super(key);
    }


    /**
     * Функция сборки URL {@link GeocodeApiClient#getUrl(String)}
     *
     * @param address адрес, по которому необходимо выполнить поиск.
     *
     * @return Собранная url.
     */
    @Override
    protected String getUrl(String address) {
        return "https://geocode-maps.yandex.ru/1.x/?format=json&geocode=" + address + "&apikey=" + key;
    }


    /**
     * Переопределика обработчика ошибок от Яндекса.
     *
     * @param message      Сообщение об ошибке.
     * @param geocodeError Код ошибки, 403 - неверный api ключ.
     *
     * @return локализованное сообщение о неверном ключе или исходное сообщение в нижнем регистре.
     */
    @Override
    protected String processErrors(String message, int geocodeError) {
        // Lower-cased first so the text checks ignore case, which means an unmatched message is
        // also returned lower-cased.
        message = message.toLowerCase();
        if (geocodeError == 403 ||
            message.contains("invalid apikey") || message.contains("invalid key")) {
            return Msg.getMessage("system.gui.dialog.geocode.invalidapikey");
        } else {
            return message;
        }
    }


    /**
     * Метод работы связи GEOClient. Применяем параметр match.
     *
     * @param params данные от геоклиента.
     * @param match  требование точности.
     * @param logger логгер.
     *
     * @return найденный адрес с координатами или список кандидатов.
     *
     * @throws CyberixException ошибка запроса или ошибка сервиса
     *
     */
    @Override
    public GeocoderResponse getCoordinates(Properties params, boolean match, Logger logger) throws CyberixException {
        super.getCoordinates(params, match, logger);
        JSONObject json = doGeocode(params);
        String address;
        String precision;
        double lat;
        double lng;
        Map<String, CyberixPair<Double, Double>> candidateAddress = new HashMap<>();
        try {
            // error may be an object holding message and statusCode, or those may sit at the top
            // level. json is switched to the inner object only in the first case.
            if (json.has("error")) {
                // Ответ содержит описание ошибки.
                Object object = json.get("error");

                if (object instanceof JSONObject) {
                    json = (JSONObject) object;
                }
                String message = json.getString("message");
                int code = json.getInt("statusCode");
                throw new MessageException(processErrors(message, code));
            } else {
                JSONObject response = json.getJSONObject("response");
                response = response.getJSONObject("GeoObjectCollection");
                JSONArray responseArray = response.getJSONArray("featureMember");
                // This Exception is caught below and only logged. An empty result therefore leads
                // to a shortened retry instead of showing the noresult message.
                if (responseArray.length() == 0) {
                    throw new Exception(Msg.getMessage("system.gui.dialog.geocode.noresult"));
                }
                for (int i = 0; i < responseArray.length(); i++) {
                    response = responseArray.getJSONObject(i);
                    // Получаем ссылку на геообьект. Получаем значения "meta" в содержимом json
                    JSONObject geoObject = response.getJSONObject("GeoObject");
                    // Вытащили точное название
                    response = geoObject.getJSONObject("metaDataProperty");
                    response = response.getJSONObject("GeocoderMetaData");
                    address = response.getString("text");
                    precision = response.getString("precision");
                    // Вытащили координаты
                    response = geoObject.getJSONObject("Point");
                    // pos is read as longitude then latitude, separated by a space. Example: "37.6
                    // 55.7" gives lat 55.7 and lng 37.6.
                    String[] splt = response.getString("pos").split(" ");
                    if (splt.length != 2) {
                        throw new Exception("Result is failed to parse in received JSON string");
                    } else {
                         lat = Double.parseDouble(splt[1]);
                         lng = Double.parseDouble(splt[0]);
                    }
                    candidateAddress.put(address, new CyberixPair<>(lat, lng));

                    // An exact precision returns at once whatever match is, including on retries,
                    // because match is not read in this method.
                    if ("exact".equals(precision)) {
                        // Точное совпадение адреса.
                        return new GeocoderResponse(address, lat, lng);
                    }
                }
            }
        } catch (CyberixException ee) {
            // Пробрасываем выше - это ошибка конкретно по CyberixException
            throw ee;
        } catch (Exception e) {
            // The copy is needed because json may have been reassigned to the error object and the
            // lambda needs an effectively final variable.
            JSONObject finalJson = json;
            logger.info(() -> "Error while processing " + finalJson, e);
        }
        // This check sits outside the try, so candidates gathered before a parse failure are still
        // returned.
        if (!candidateAddress.isEmpty()) {
            return new GeocoderResponse(candidateAddress);
        }
        return getCoordinates(shortenAddress(params), false, logger);
    }


}
