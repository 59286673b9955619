package org.cyberix.ems.web.server.command.system.commander.location.geocode;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.location.geocode.GeocoderResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Подключение сервиса геоиндексации RusGis. Точный результат возвращается только если найден единственный адрес
 * типа LOCALITY или HOUSE, иначе возвращаются кандидаты. В остальном, всё просто {@link
 * GeocodeApiClient}
 */
public class RusGisGeocodeApiClient extends GeocodeApiClient {


    /**
     * Конструктор класса
     *
     * @param key Ключ используемый для  запроса.
     */
    public RusGisGeocodeApiClient(String key) {
        super(key);
    }


    /**
     * {@link GeocodeApiClient#getUrl(String)}
     *
     * @param address адрес, по которому необходимо выполнить поиск.
     *
     * @return Собранная url для Rus Gis.
     */
    @Override
    protected String getUrl(String address) {
        // address arrives URL-encoded from doGeocode, and key is appended as is.
        return "https://rgis.cloud.rt.ru/geocoder/search?q=" + address + "&apikey=" + key;
    }


    /**
     * Обработчик ошибок RusGis.
     *
     * @param message      Сообщение об ошибке.
     * @param geocodeError Код ошибки, не используется
     *
     * @return исходное сообщение об ошибке.
     */
    @Override
    protected String processErrors(String message, int geocodeError) {
        return message;
    }


    /**
     * Unlike the base version, Country is never included and there is no default country, so
     * Region comes first when present. Example: {Region=R, City=C, Street=S, HouseNumber=7} gives
     * "R, C, S, 7". If shortening leaves only Country, the query text is empty.
     */
    @Override
    protected String getAddress(Properties params) {
        StringBuilder result = new StringBuilder();
        if (params.containsKey("Region")) {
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
     * Метод работы связи GEOClient. Применяем параметр match.
     *
     * @param params адреса для которого происходит поиск.
     * @param match  Параметр активации или деактивации точного типа
     * @param logger Логгер приложения.
     *
     * @return найденный адрес с координатами или список кандидатов.
     *
     * @throws CyberixException исключение распарса данных от геокода.
     *
     */
    @Override
    public GeocoderResponse getCoordinates(Properties params, boolean match, Logger logger) throws CyberixException {
        super.getCoordinates(params, match, logger);
        Map<String, String> candidateTypes = new HashMap<>(); // Типы кандидата по адресу.
        Map<String, CyberixPair<Double, Double>> candidateAddress = new HashMap<>(); // Адреса кандидата по поиску.
        JSONObject json = doGeocode(params);
        try {
            // A body without addresses, such as an error body, throws JSONException. It is logged
            // and leads to a shortened retry.
            JSONArray responseArray = json.getJSONArray("addresses");
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject response = responseArray.getJSONObject(i);
                // Получаем область работы координат.
                String address = response.getString("address");
                // Определяем тип адреса.
                String locationType = response.getString("type");
                // Получаем значения координат
                response = response.getJSONObject("point");
                double lat = response.getDouble("lat");
                double lon = response.getDouble("lon");
                // Both maps are keyed by address, so a repeated address keeps the last type and
                // coordinates.
                candidateTypes.put(address, locationType);
                candidateAddress.put(address, new CyberixPair<Double, Double>(lat, lon));
            }
            // An exact answer needs match, exactly one distinct address, and type LOCALITY or
            // HOUSE. Two results, or one result of another type, give candidates instead.
            if (match && candidateAddress.size() == 1) {
                String address = candidateAddress.keySet().iterator().next();
                String type = candidateTypes.get(address);
                if ("LOCALITY".equals(type) || "HOUSE".equals(type)) {
                    double lat = candidateAddress.get(address).getParam1();
                    double lon = candidateAddress.get(address).getParam2();
                    // Заполнение кандидата.
                    return new GeocoderResponse(address, lat, lon);
                }
            }
            // An empty list falls through to a retry with a shorter address and match off.
            if (!candidateAddress.isEmpty()) {
                // заполнение объекта класса-кандидата и отправление его для просмотра.
                return new GeocoderResponse(candidateAddress);
            }
        } catch (CyberixException ee) {
            // Пробрасываем выше - это ошибка конкретно по CyberixException
            throw ee;
        } catch (Exception e) {
            logger.info(() -> "Error while processing " + json, e);
        }
        return getCoordinates(shortenAddress(params), false, logger);
    }


}
