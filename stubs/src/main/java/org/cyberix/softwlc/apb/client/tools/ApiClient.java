// Stand-in for the maker's generated APB REST client (org.cyberix.softwlc.apb), not served by any registry.
package org.cyberix.softwlc.apb.client.tools;

import org.cyberix.softwlc.common.RestApiClient;

/**
 * HTTP client of the APB REST API.
 */
public class ApiClient extends RestApiClient<ApiException> {
    @Override
    protected ApiException error(int code, String message, Throwable cause) {
        return new ApiException(code, message, cause);
    }
}
