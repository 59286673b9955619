// Stand-in for the maker's generated SORM2 REST client (org.cyberix.softwlc.sorm2), not served by any registry.
package org.cyberix.softwlc.sorm2.client.tools;

import org.cyberix.softwlc.common.RestApiClient;

/**
 * HTTP client of the SORM2 REST API.
 */
public class ApiClient extends RestApiClient<ApiException> {
    @Override
    protected ApiException error(int code, String message, Throwable cause) {
        return new ApiException(code, message, cause);
    }
}
