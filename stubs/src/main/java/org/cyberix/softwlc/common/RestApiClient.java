// Stand-in for the maker's generated SoftWLC REST client core (not served by any registry).
package org.cyberix.softwlc.common;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * JSON over HTTP with OkHttp 2 and Gson; the base of each SoftWLC client's ApiClient.
 *
 * @param <E> the client's own ApiException
 */
public abstract class RestApiClient<E extends Exception> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String basePath = "http://localhost";
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /** Connect timeout in milliseconds. */
    public int getConnectTimeout() {
        return httpClient.getConnectTimeout();
    }

    /** Builds the client's exception for an HTTP status (0 when no answer came) and text. */
    protected abstract E error(int code, String message, Throwable cause);

    /**
     * Sends one request and decodes the JSON answer.
     *
     * @param method HTTP method
     * @param path   path below the base path
     * @param body   object sent as JSON, or null
     * @param type   type of the answer
     */
    public <T> T invoke(String method, String path, Object body, Type type) throws E {
        String base = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
        RequestBody requestBody = body == null
                ? ("GET".equals(method) ? null : RequestBody.create(JSON, ""))
                : RequestBody.create(JSON, gson.toJson(body));
        Request request = new Request.Builder().url(base + path)
                .header("Accept", "application/json")
                .method(method, requestBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw error(response.code(), response.message() + ": " + text, null);
            }
            return text.isEmpty() ? null : gson.fromJson(text, type);
        } catch (IOException | RuntimeException e) {
            throw error(0, e.getMessage(), e);
        }
    }
}
