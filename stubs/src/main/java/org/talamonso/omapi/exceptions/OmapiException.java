// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi.exceptions;

/**
 * Failure of an OMAPI exchange.
 */
public class OmapiException extends Exception {
    private static final long serialVersionUID = 1L;

    public OmapiException(String message) {
        super(message);
    }

    public OmapiException(String message, Throwable cause) {
        super(message, cause);
    }
}
