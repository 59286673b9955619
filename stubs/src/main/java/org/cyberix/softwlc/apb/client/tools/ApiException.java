// Stand-in for the maker's generated APB REST client (org.cyberix.softwlc.apb), not served by any registry.
package org.cyberix.softwlc.apb.client.tools;

/**
 * Failure of a APB call: HTTP status, or 0 when no answer came.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
