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
 * Подключение сервиса георграфических координат в google карте. У гугла свой формат ошибок, поэтому обрабатываются
 * отдельно:
 * (1) лимит исчерпан
 * (2) отсутствует ключ
 * (3) неверный ключ
 */
public class GoogleGeocodeApiClient extends GeocodeApiClient {


    /**
     * Конструктор класса
     *
     * @param key Ключ используемый для  запроса.
     */
    public GoogleGeocodeApiClient(String key) {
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
        return "https://maps.googleapis.com/maps/api/geocode/json?address=" + address + "&key=" + key;
    }


    /**
     * Переопределика обработчика ошибок от гугла.
     *
     * @param message      Сообщение об ошибке.
     * @param geocodeError Код ошибки, не используется
     *
     * @return локализованное сообщение об ошибке или исходное сообщение.
     */
    @Override
    protected String processErrors(String message, int geocodeError) {
        if (message.contains("You have exceeded your daily request quota")) {
            return Msg.getMessage("system.gui.dialog.geocode.google.nolimit");
        } else if (message.contains("You must use an API key to authenticate each request")) {
            return Msg.getMessage("system.gui.dialog.geocode.noapikey");
        } else if (message.contains("The provided API key is invalid")) {
            return Msg.getMessage("system.gui.dialog.geocode.invalidapikey");
        } else {
            return message;
        }
    }


    /**
     * Метод работы связи GEOClient.
     *
     * @param params адреса для которого происходит поиск.
     * @param match  требуется ли точное значение.
     * @param logger логгер приложения.
     *
     * @return найденный адрес с координатами или список кандидатов.
     *
     * @throws CyberixException ошибка запроса или ошибка сервиса
     *
     */
    @Override
    protected GeocoderResponse getCoordinates(Properties params, boolean match, Logger logger) throws CyberixException {
        super.getCoordinates(params, match, logger);

        Map<String, CyberixPair<Double, Double>> candidateAddress = new HashMap<>(); // Адреса кандидата по поиску.
        JSONObject json = doGeocode(params);
        try {
            String status = json.getString("status");
            // ZERO_RESULTS is not an error: it yields an empty results array and so a shorter
            // retry. For other statuses, a missing error_message throws JSONException, which is
            // only logged and also leads to a retry.
            if (!("OK".equals(status) || "ZERO_RESULTS".equals(status))) {
                String error_message = json.getString("error_message");
                throw new MessageException(processErrors(error_message, 0));
            }

            JSONArray responseArray = json.getJSONArray("results");
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject response = responseArray.getJSONObject(i);
                // Получаем область работы координат.
                String address = response.getString("formatted_address");
                response = response.getJSONObject("geometry");
                // Определяем точность указанных координат. Тип точности
                String locationType = response.getString("location_type");
                // Получаем значения координат
                response = response.getJSONObject("location");

                double lat = response.getDouble("lat");
                double lng = response.getDouble("lng");
                // A repeated formatted_address overwrites the earlier coordinates.
                candidateAddress.put(address, new CyberixPair<>(lat, lng));

                // In effect, a ROOFTOP result ends the loop as a single answer only when match is
                // true. Otherwise every result just joins the candidates.
                if (!match || "ROOFTOP".equals(locationType)) {
                    // [ROOFTOP]  типы
                    if (match) {
                        return new GeocoderResponse(address, lat, lng);
                    }
                }
            }
            // A failure partway through the array skips this return. The candidates already
            // collected are dropped and the shortened retry runs instead.
            if (!candidateAddress.isEmpty()) {
                return new GeocoderResponse(candidateAddress);
            }
        } catch (CyberixException ee) {
            // Пробрасываем выше - это ошибка конкретно по CyberixException
            throw ee;
        } catch (Exception e) {
            logger.info(() -> "Error while processing " + json, e);
        }
        // Retries with the next field removed and match off, so later rounds can only return
        // candidates.
        return getCoordinates(shortenAddress(params), false, logger);
    }


}
