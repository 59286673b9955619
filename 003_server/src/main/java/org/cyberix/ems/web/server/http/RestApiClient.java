/*
 * Small JSON-over-HTTP client for a REST service at a fixed host and port. makeGetRequest turns a
 * path and a parameter map into a GET URL, and makeRequest runs it on the instance's single
 * client. It parses the body as a JSON object and returns its "data" member, or throws
 * RestException when "code" is non-zero. setTimeout changes that client's parameters for later
 * requests.
 */
package org.cyberix.ems.web.server.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.cyberix.ems.web.common.CPar;
import org.json.JSONObject;

public class RestApiClient {

    private static final String GET_URL_FORMAT = "http://%s:%d/%s?%s";

    private final String host;
    private final int port;
    private final HttpClient client;

    public RestApiClient(String host, int port) {
        this.host = host;
        this.port = port;
        client = new DefaultHttpClient();
        // The user agent carries the server version, so the remote side can tell which build is
        // calling.
        HttpProtocolParams.setUserAgent(client.getParams(),
                "Cyberix.EMS/" + CPar.SERVER_VERSION);
    }

    /**
     * The value is in milliseconds and sets both the connect and read timeouts; in HttpClient, 0
     * means no timeout.
     */
    public void setTimeout(int value) {
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, value);
        HttpConnectionParams.setSoTimeout(params, value);
    }

    public Object makeGetRequest(String path, Map<String, Object> params) 
            throws IOException {
        // A single leading slash is removed because the format already puts one after the port.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        List<NameValuePair> pairs;
        if (params == null) {
            pairs = Collections.emptyList();
        } else {
            // Entries with null values are dropped and the rest are rendered with toString, in the
            // map's iteration order.
            pairs = params.entrySet().stream()
                    .filter(entry -> entry.getValue() != null)
                    .map(entry -> new BasicNameValuePair(entry.getKey(),
                            entry.getValue().toString()))
                    .collect(Collectors.toList());
        }
        String query = URLEncodedUtils.format(pairs, StandardCharsets.UTF_8.name());
        // Locale.ROOT keeps the %d port in plain digits with no grouping separators.
        String url = String.format(Locale.ROOT, GET_URL_FORMAT, 
                host, port, path, query);
        
        HttpGet request = new HttpGet(url);
        return makeRequest(request);
    }

    private Object makeRequest(HttpUriRequest request) throws IOException {
        HttpResponse response = client.execute(request);
        String responseString = EntityUtils.toString(response.getEntity());
        // The body must be a JSON object with an integer "code"; otherwise org.json throws its
        // runtime JSONException.
        JSONObject responseJson = new JSONObject(responseString);
        int responseCode = responseJson.getInt("code");
        if (responseCode != 0) {
            throw new RestException(responseJson);
        }
        // Returns null when "data" is absent; otherwise it returns whatever JSON value is stored
        // there.
        return responseJson.opt("data");
    }
}
