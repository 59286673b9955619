package org.cyberix.ems.web.server.command.system.commander.location.kladr;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.location.kladr.CommonKladrObj;
import org.cyberix.ems.web.common.location.kladr.LocationRequest;
import org.cyberix.ems.web.common.location.kladr.LocationType;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for KLADR API lookups. Each method builds a query string with CyberixKladrApiUrlBuilder,
 * sends it, and parses the "result" array into CommonKladrObj items. The withParent flag given to
 * the constructor applies to region, district and city searches, unless an overload passes its own
 * value.
 */
public class CyberixKladrApiClient {
  /**
   * matches() requires the whole string to be digits, so an id such as "12a" is rejected.
   */
  private static final Pattern ID_PATTERN = Pattern.compile("\\d+");

  /**
   * Timeouts are in milliseconds: 30 s to connect and 120 s to read the response.
   */
  private static final int CONNECTION_TIMEOUT = 30000;
  private static final int REQUEST_TIMEOUT = 120000;

  private static final String USER_AGENT = "User-Agent";
  private static final String EMS_USER_AGENT = "Cyberix-EMS";

  private String token;
  private boolean withParent;

  public CyberixKladrApiClient(String token, boolean withParents) {
    this.token = token;
    this.withParent = withParents;
  }

  /**
   * Returns null when "id" or "name" cannot be read or the id is not all digits, so callers can
   * drop the entry. The other fields use optString, which gives "" when the key is absent.
   */
  private static CommonKladrObj parseKladrObj(JSONObject kladrJSONObject) {

    String id, name;
    try {
      id = kladrJSONObject.getString("id");
      if (!ID_PATTERN.matcher(id).matches()) {
        return null;
      }
    } catch (JSONException e) {
      return null;
    }
    try {
      name = kladrJSONObject.getString("name");
    } catch (JSONException e) {
      return null;
    }

    CommonKladrObj object = new CommonKladrObj();
    object.setId(id);
    object.setName(name);
    object.setZip(kladrJSONObject.optString("zip"));
    object.setType(kladrJSONObject.optString("type"));
    object.setTypeShort(kladrJSONObject.optString("typeShort"));
    object.setOkato(kladrJSONObject.optString("okato"));
    object.setContentType(kladrJSONObject.optString("contentType"));

    // Parents are parsed with the same rules by recursion. Invalid parents are dropped, and
    // non-object entries are only logged. When there is no "parents" array, parents stay unset
    // rather than becoming an empty list.
    JSONArray parentArray = kladrJSONObject.optJSONArray("parents");
    if (parentArray != null) {
      List<CommonKladrObj> parents = new ArrayList<>();
      for (Object o : parentArray) {
        if (o instanceof JSONObject) {
          JSONObject parentObject = (JSONObject) o;
          CommonKladrObj parentKladrObject = parseKladrObj(parentObject);
          if (parentKladrObject != null) {
            parents.add(parentKladrObject);
          }
        } else
          LogWriter.l.info(() -> "Error parsing KladrObject JSON array: " + parentArray +"JSON object: " + o);
      }
      object.setParents(parents);
    }
    return object;
  }

  /**
   * Uses the instance withParent flag.
   */
  private List<CommonKladrObj> getKladrDistricts(String query, int limit) throws CyberixException {

    return getKladrDistricts(query, limit, withParent);
  }

  /**
   * The withParent parameter shadows the field, so this request uses only the caller's value.
   */
  private List<CommonKladrObj> getKladrDistricts(String query, int limit, boolean withParent)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список районов
    String params = new CyberixKladrApiUrlBuilder(LocationType.district).setWithParent(withParent).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка районов по подстроке в названии
   *
   * @param query - подстрока в названии района
   * @param limit - лимит в выборке
   * @return список объектов Районов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getDistrictNames(String query, int limit) throws CyberixException {

    return getKladrDistricts(query, limit);
  }

  private List<CommonKladrObj> getKladrCities(String query, int limit) throws CyberixException {

    return getKladrCities(query, limit, withParent);
  }

  private List<CommonKladrObj> getKladrCities(String query, int limit, boolean withParent)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список городов
    String params = new CyberixKladrApiUrlBuilder(LocationType.city).setWithParent(withParent).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка городов по подстроке в названии
   *
   * @param query - подстрока в названии города
   * @param limit - лимит в выборке
   * @return список объектов Горогов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getCityNames(String query, int limit) throws CyberixException {

    return getKladrCities(query, limit);
  }

  /**
   * Выборка городов по подстроке в назавнии
   *
   * @param query - подстрока в названии города
   * @param limit - лимит в выборке
   * @return список объектов Горогов - CommonKladrObj (включая родительские регионы)
   * @throws CyberixException
   */

  public List<CommonKladrObj> getCityNamesWithParent(String query, int limit)
      throws CyberixException {

    // Always asks for parents, whatever the constructor flag was.
    return getKladrCities(query, limit, true);
  }

  /**
   * Выборка улиц по Id города и подстроке в названии улицы
   *
   * @param query - подстрока в назавнии улицы
   * @param cityId - Id города
   * @param limit - лимит в выборке
   * @return список объектов Улиц - CommonKladrObj
   * @throws CyberixException
   */
  public List<CommonKladrObj> getKladrStreetsByCityId(String query, String cityId, int limit)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список улиц
    String params = new CyberixKladrApiUrlBuilder(LocationType.street).setCityId(cityId).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка улиц по CityName и подстроке в названии улицы. Ищется список городов с указанным
   * названием; если найден один город, берется он, иначе город с id из запроса
   *
   * @param query - название улицы для выборки
   * @param request - изначальный запрос
   * @param limit - лимит в выборке
   * @return список объектов Улиц - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrStreetsByCityName(String query, LocationRequest request,
      int limit) throws CyberixException {

    // streetList stays null when no city is found, or when several cities are found and none has
    // the request's city id. Callers get null, not an empty list, in those cases.
    List<CommonKladrObj> cityList = null;
    List<CommonKladrObj> streetList = null;

    /*
     * Для более точной выборки города используем в зависимости от того, что указано в запросе:
     * Если есть регион и район, задействуем их, если нет, то игнорируем. И выбираем Список
     * городов по имени города и все найденные улицы в этих городах ищем по имени нужной улицы
     */
    if (StringTools.isEmpty(request.getDistrict()) && StringTools.isEmpty(request.getRegion())) {

      // выбираем список городов
      cityList = getKladrCities(request.getCity(), limit);

    } else if (!StringTools.isEmpty(request.getDistrict())
        && !StringTools.isEmpty(request.getRegion())) {
      // если указаны название района и региона

      // выбираем список городов в регионе и районе
      cityList = getKladrCytesByDistrictAndRegionName(request.getCity(), request.getRegion(),
          request.getDistrict(), limit);
    } else if (!StringTools.isEmpty(request.getRegion())) {
      // если указано только название региона

      cityList = getKladrCytesByRegionName(request.getCity(), request.getRegion(), limit);

    } else if (!StringTools.isEmpty(request.getDistrict())) {
      // если только название района

      cityList = getKladrCytesByDistrictName(request.getCity(), request, limit);

    }

    // найден список подходящих городов
    if (cityList != null && !cityList.isEmpty()) {
      // A single match is used even if its id differs from request.getCityId(). With several
      // matches, only the one whose id equals the request's city id is used.
      if (cityList.size() == 1) {
        // найден только один город
        CommonKladrObj city = cityList.get(0);

        // осуществляем выборку по id этого города и строке query
        streetList = getKladrStreetsByCityId(query, city.getId(), limit);
      } else {

        // сравниваем id найденых городов с id из изначального запроса
        for (CommonKladrObj ct : cityList) {
          String ctId = ct.getId();
          // A city without an id never matches, even when the request has no city id either.
          if (!StringTools.isEmpty(ctId) && ctId.equals(request.getCityId())) {

            streetList = getKladrStreetsByCityId(query, ctId, limit);
            break;
          }
        }
      }
    }

    return streetList;
  }

  /**
   * Entries that fail parseKladrObj are skipped silently, and non-object entries are logged. An
   * empty "result" gives an empty list.
   */
  private List<CommonKladrObj> getKladrObjectList(String params) throws CyberixException {

    List<CommonKladrObj> list = new ArrayList<>();
    JSONArray results = getKladrJSONArray(params);

    for (Object o : results) {
      if (o instanceof JSONObject) {
        JSONObject jsonObject = (JSONObject)o;
        CommonKladrObj kladrObject = parseKladrObj(jsonObject);
        if (kladrObject != null)
          list.add(kladrObject);
      } else
        LogWriter.l.info(() -> "Error parsing CommonKladrObj JSON array: " + results +"JSON object: " + o);
    }
    return list;
  }

  /**
   * The response must be a JSON object with a "result" array. Anything else becomes an
   * CyberixException that carries the parser message.
   */
  private JSONArray getKladrJSONArray(String params) throws CyberixException {
    String jsonString = queryKladrApi(params);
    JSONObject json;

    try {
      json = new JSONObject(jsonString);
    } catch (JSONException exception) {
      throw new CyberixException("Bad JSON string received: " + exception.getMessage());
    }

    try {
      return json.getJSONArray("result");
    } catch (JSONException exception) {
      throw new CyberixException("Result not found in received JSON string: " + exception.getMessage());
    }
  }

  /**
   * params is appended directly, because the base URL always ends with "?" or "&". readLine strips
   * line breaks, so the body is joined without separators, which is harmless for JSON.
   */
  private String queryKladrApi(String params) throws CyberixException {
    try {
      String e = CyberixKladrApiUrlBuilder.getBaseUrl(this.token) + params;
      URL url = new URL(e);
      HttpURLConnection conn = (HttpURLConnection)url.openConnection();

      conn.setConnectTimeout(CONNECTION_TIMEOUT);
      conn.setReadTimeout(REQUEST_TIMEOUT);

      conn.setRequestProperty(USER_AGENT, EMS_USER_AGENT);
      boolean error = false;
      InputStream is;

      // Status 400 and above is read from the error stream, and its body becomes the
      // CyberixException message.
      if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
        is = conn.getInputStream();
      else {
        is = conn.getErrorStream();
        error = true;
      }

      BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      String inputLine;
      StringBuilder responseBuilder = new StringBuilder();
      while ((inputLine = in.readLine()) != null)
        responseBuilder.append(inputLine);

      if (error)
        throw new CyberixException(responseBuilder.toString());

      return responseBuilder.toString();
    } catch (InterruptedIOException connectException) {
      throw new CyberixException(connectException, "Connection timed out");
    } catch (CyberixException exception) {
      throw exception;
    } catch (Exception exception) {
      throw new CyberixException(exception, "Failed to connect to KLADR API");
    }
  }

  /**
   * Выборка района по Id региона
   *
   * @param query - название района для выборки
   * @param regionId - Id региона
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */
  public List<CommonKladrObj> getKladrDistinctByRegionId(String query, String regionId, int limit)
      throws CyberixException {

    // формируем запрос к КЛАДРу
    String params = new CyberixKladrApiUrlBuilder(LocationType.district).setRegionId(regionId).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка район по RegionName
   *
   * @param query - название района для выборки
   * @param regionName - название региона
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrDistinctsByRegionName(String query, String regionName,
      int limit) throws CyberixException {

    List<CommonKladrObj> distinctsList = null;

    // Only the first region match (limit 1) is used. Returns null when no region is found.
    List<CommonKladrObj> regionList = getKladrRegions(regionName, 1);
    if (regionList != null && regionList.size() > 0) {

      CommonKladrObj region = regionList.get(0);

      distinctsList = getKladrDistinctByRegionId(query, region.getId(), limit);
    }

    return distinctsList;
  }

  /**
   * Выборка по id региона и имени города, осуществляется
   *
   * @param query - название города для выборки
   * @param regionId - id региона
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrCityByRegionId(String query, String regionId, int limit)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список городов
    String params = new CyberixKladrApiUrlBuilder(LocationType.city).setRegionId(regionId).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка по имени региона и имени города как части
   *
   * @param query - название города для выборки
   * @param regionName - название региона
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrCytesByRegionName(String query, String regionName, int limit)
      throws CyberixException {

    List<CommonKladrObj> citiesList = null;

    // Only the first region match (limit 1) narrows the city search. Returns null when no region
    // is found.
    List<CommonKladrObj> regionList = getKladrRegions(regionName, 1);
    if (regionList != null && regionList.size() > 0) {

      CommonKladrObj region = regionList.get(0);
      citiesList = getKladrCityByRegionId(query, region.getId(), limit);
    }

    return citiesList;
  }

  /**
   * Выборка по id район и имени города как части
   *
   * @param query - название города для выборки
   * @param distinctId - id района
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrCityByDistinctId(String query, String distinctId, int limit)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список городов
    String params = new CyberixKladrApiUrlBuilder(LocationType.city).setDistrictId(distinctId).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка по имени района и имени города как части
   *
   * @param query - название города для выборки
   * @param regionName - название региона
   * @param districtName - название района
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrCytesByDistrictAndRegionName(String query, String regionName,
      String districtName, int limit) throws CyberixException {

    List<CommonKladrObj> citiesList = null;

    // Region and district are each resolved to their first match, and the district search is
    // restricted to that region's id. Returns null if either lookup finds nothing.
    List<CommonKladrObj> regionList = getKladrRegions(regionName, 1);
    if (regionList != null && regionList.size() > 0) {

      CommonKladrObj region = regionList.get(0);
      List<CommonKladrObj> distinctList = getKladrDistinctByRegionId(districtName, region.getId(), 1);
      if (distinctList != null && distinctList.size() > 0) {
        CommonKladrObj district = distinctList.get(0);
        citiesList = getKladrCityByDistinctId(query, district.getId(), limit);
      }
    }

    return citiesList;
  }

  /**
   * Выборка по имени района и имени города как части: сначала ищутся районы по названию из
   * запроса; если найден один район, берется он, иначе район с id из запроса.
   *
   * @param query - название города для выборки
   * @param request - информация об адресе
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrCytesByDistrictName(String query, LocationRequest request,
      int limit) throws CyberixException {

    // Districts are searched by name only, with the instance withParent flag and the same limit as
    // the city search. One match is used directly. Otherwise the district whose id equals
    // request.getDistrictId() is used, and the result is null if none matches.
    List<CommonKladrObj> citiesList = null;

    // сначала ищем районы по названию из запроса
    List<CommonKladrObj> districtList = getKladrDistricts(request.getDistrict(), limit);
    if (districtList != null && !districtList.isEmpty()) {

      if (districtList.size() == 1) {

        // найден один район
        CommonKladrObj district = districtList.get(0);

        // найден один район, осуществляем выборку по id этого района и строке query
        citiesList = getKladrCityByDistinctId(query, district.getId(), limit);
      } else {

        // большой список районов, выбираем район с id из запроса
        for (CommonKladrObj ds : districtList) {

          String dsId = ds.getId();
          if (!StringTools.isEmpty(dsId) && dsId.equals(request.getDistrictId())) {
            // найден район из запроса
            citiesList = getKladrCityByDistinctId(query, dsId, limit);
            break;
          }
        }
      }
    }

    return citiesList;
  }

  /**
   * Выборка зданий по Id улицы
   *
   * @param query - номер здания для выборки
   * @param streetId - Id улицы
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrBuildingsByStreetId(String query, String streetId, int limit)
      throws CyberixException {

    // формируем запрос к КЛАДРу и возвращем список зданий
    String params = new CyberixKladrApiUrlBuilder(LocationType.building).setStreetId(streetId).setLimit(limit).setQuery(query).toString();
    LogWriter.l.debug(() -> "Params " + params);

    return getKladrObjectList(params);
  }

  /**
   * Выборка зданий по StreetName
   *
   * @param query - номер здания для выборки
   * @param request - информация об адресе
   * @param limit - лимит в выборке
   * @return список объектов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getKladrBuildingsByStreetName(String query, LocationRequest request,
      int limit) throws CyberixException {

    LogWriter.l.debug(() -> "Query " + query + "; Request " + request + "; Limit " + limit);

    // Starts as an empty list, so this returns an empty list, not null, when no street resolves.
    List<CommonKladrObj> buildingsList = new ArrayList<>();

    /*
     * Для более точной выборки улицы используем в зависимости от того, что указано в запросе:
     * Если есть регион и район, задействуем их, если нет, то игнорируем. И выбираем Список улиц
     * по имени города из запроса и все найденные улицы ищем по имени нужной улицы
     */

    List<CommonKladrObj> streetList = getKladrStreetsByCityName(request.getStreet(), request, limit);

    // найден список подходящих улиц
    if (streetList != null && !streetList.isEmpty()) {
      // Streets come from getKladrStreetsByCityName with request.getStreet() as the street query.
      // One street is used directly. Otherwise only the street whose id equals
      // request.getStreetId() is used.
      if (streetList.size() == 1) {

        // найдена только одна улица
        CommonKladrObj street = streetList.get(0);

        // осуществляем выборку по id этой улицы
        buildingsList = getKladrBuildingsByStreetId(query, street.getId(), limit);
      } else {

        // сравниваем id найденых улиц с id из изначального запроса
        for (CommonKladrObj st : streetList) {
          String stId = st.getId();
          if (!StringTools.isEmpty(stId) && stId.equals(request.getStreetId())) {

            buildingsList = getKladrBuildingsByStreetId(query, stId, limit);

            break;
          }
        }
      }
    }

    return buildingsList;
  }

  private List<CommonKladrObj> getKladrRegions(String query, int limit) throws CyberixException {

    return getKladrRegions(query, limit, withParent);
  }

  private List<CommonKladrObj> getKladrRegions(String query, int limit, boolean withParent)
      throws CyberixException {

    String params = new CyberixKladrApiUrlBuilder(LocationType.region).setWithParent(withParent).setLimit(limit).setQuery(query).toString();

    return getKladrObjectList(params);
  }

  /**
   * Выборка регионов по подстроке в названии
   *
   * @param query - подстрока в названии региона
   * @param limit - лимит в выборке
   * @return список объектов Регионов - CommonKladrObj
   * @throws CyberixException
   */

  public List<CommonKladrObj> getRegionNames(String query, int limit) throws CyberixException {

    return getKladrRegions(query, limit);
  }
}
