// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi.exceptions;

/**
 * The DHCP server could not be reached or the connection broke.
 */
public class OmapiConnectionException extends OmapiException {
    private static final long serialVersionUID = 1L;

    public OmapiConnectionException(String message) {
        super(message);
    }

    public OmapiConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
