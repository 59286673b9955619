/*
 * Builds the query-string part of a KLADR API request from a content type plus optional id
 * filters, a parent flag, a limit and a URL-encoded search query, all joined with "&". getBaseUrl
 * supplies the host prefix, which always ends in "?" or "&", so the toString result can be
 * appended directly to it. The setters return the builder for chaining, and toString reads
 * whatever fields have been set so far.
 */
package org.cyberix.ems.web.server.command.system.commander.location.kladr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringJoiner;

import org.cyberix.ems.web.common.location.kladr.LocationType;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;

public class CyberixKladrApiUrlBuilder {

  private LocationType contentType;
  private String query;
  private String regionId;
  private String districtId;
  private String cityId;
  private String streetId;
  private String buildingId;
  private Integer limit;
  private boolean withParent;

  public CyberixKladrApiUrlBuilder(LocationType contentType) {
    // The "all" type is replaced by region, so the request always names a single location level.
    if(contentType == LocationType.all) {
      contentType = LocationType.region;
    }
    this.contentType = contentType;
    this.withParent = false;
  }

  public static String getBaseUrl(String token) {

    // Without a token no token parameter is sent and a different host is used.
    if (StringTools.isEmpty(token))
      return "https://kladr-api.ru/api.php?";

    return "https://kladr-api.com/api.php?token=" + token + "&";
  }

  @Override
  public String toString() {
    StringJoiner joiner = new StringJoiner("&");
    // Parameters always come out in this order. For example, a city builder with cityId "77",
    // limit 5 and query "ab c" gives "contentType=city&cityId=77&limit=5&query=ab+c".
    joiner.add("contentType=" + contentType.getName());
    // Id values are appended as given, without encoding, and empty ones are skipped.
    if (!StringTools.isEmpty(regionId)) {
      joiner.add("regionId=" + regionId);
    }
    if (!StringTools.isEmpty(districtId)) {
      joiner.add("districtId=" + districtId);
    }
    if (!StringTools.isEmpty(cityId)) {
      joiner.add("cityId=" + cityId);
    }
    if (!StringTools.isEmpty(streetId)) {
      joiner.add("streetId=" + streetId);
    }
    if (!StringTools.isEmpty(buildingId)) {
      joiner.add("buildingId=" + buildingId);
    }
    if (withParent) {
      joiner.add("withParent=1");
    }
    // The limit stays null until setLimit is called, so the limit parameter is omitted in that
    // case.
    if (limit != null) {
      joiner.add("limit=" + limit);
    }
    if (query != null) {
      String encode = query;
      // If the encoding fails, the message is logged and the raw query is sent instead.
      try {
        encode = URLEncoder.encode(query, "UTF-8");
      } catch (UnsupportedEncodingException exception) {
        LogWriter.l.info(() -> exception.getMessage());
      }
      joiner.add("query=" + encode);
    }
    return joiner.toString();
  }

  public CyberixKladrApiUrlBuilder setLimit(int limit) {
    this.limit = limit;
    return this;
  }

  public CyberixKladrApiUrlBuilder setQuery(String query) {
    this.query = query;
    return this;
  }

  public CyberixKladrApiUrlBuilder setWithParent(boolean withParent) {
    this.withParent = withParent;
    return this;
  }

  public CyberixKladrApiUrlBuilder setCityId(String cityId) {
    this.cityId = cityId;
    return this;
  }

  public CyberixKladrApiUrlBuilder setStreetId(String streetId) {
    this.streetId = streetId;
    return this;
  }

  public CyberixKladrApiUrlBuilder setRegionId(String regionId) {
    this.regionId = regionId;
    return this;
  }

  public CyberixKladrApiUrlBuilder setDistrictId(String districtId) {
    this.districtId = districtId;
    return this;
  }

  public CyberixKladrApiUrlBuilder setBuildingId(String buildingId) {
    this.buildingId = buildingId;
    return this;
  }

}
