// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi.exceptions;

/**
 * The OMAPI startup handshake failed.
 */
public class OmapiInitException extends OmapiException {
    private static final long serialVersionUID = 1L;

    public OmapiInitException(String message) {
        super(message);
    }

    public OmapiInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
