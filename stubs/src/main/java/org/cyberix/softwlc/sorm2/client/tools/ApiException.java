// Stand-in for the maker's generated SORM2 REST client (org.cyberix.softwlc.sorm2), not served by any registry.
package org.cyberix.softwlc.sorm2.client.tools;

/**
 * Failure of a SORM2 call: HTTP status, or 0 when no answer came.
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
