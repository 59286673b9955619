// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.tools;

import org.cyberix.softwlc.common.RestApiClient;

/**
 * HTTP client of the PCRF REST API.
 */
public class ApiClient extends RestApiClient<ApiException> {
    @Override
    protected ApiException error(int code, String message, Throwable cause) {
        return new ApiException(code, message, cause);
    }
}
