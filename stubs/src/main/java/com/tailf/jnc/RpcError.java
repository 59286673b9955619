// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.Serializable;

/**
 * One rpc-error of a NETCONF reply.
 */
public class RpcError implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final String tag;
    private final String severity;
    private final String path;
    private final String message;

    public RpcError(String type, String tag, String severity, String path, String message) {
        this.type = type;
        this.tag = tag;
        this.severity = severity;
        this.path = path;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RpcError{type=" + type + ", tag=" + tag + ", severity=" + severity + ", path=" + path
                + ", message=" + message + "}";
    }
}
