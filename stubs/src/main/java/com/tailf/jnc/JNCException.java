// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

/**
 * A NETCONF failure with its error code; code {@link #RPC_REPLY_ERROR} carries the device's rpc-errors.
 * Unchecked: the server catches it around calls that do not declare it (NetconfConfigCommander).
 */
public class JNCException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public static final int SESSION_ERROR = -1;
    public static final int AUTH_FAILED = -2;
    public static final int PARSER_ERROR = -3;
    public static final int RPC_REPLY_ERROR = -6;

    private final int errorCode;
    private final RpcError[] rpcErrors;

    public JNCException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public JNCException(int errorCode, String message, RpcError[] rpcErrors) {
        super(message);
        this.errorCode = errorCode;
        this.rpcErrors = rpcErrors;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The rpc-errors of the reply, or null when the failure is not an error reply. */
    public RpcError[] getRpcErrors() {
        return rpcErrors;
    }

    @Override
    public String toString() {
        return "JNCException(" + errorCode + "): " + getMessage();
    }
}
