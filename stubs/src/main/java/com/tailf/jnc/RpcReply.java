// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.Serializable;

/**
 * The data of an rpc-reply.
 */
public class RpcReply implements Serializable {
    private static final long serialVersionUID = 1L;

    private final NodeSet nodeSet;

    public RpcReply(NodeSet nodeSet) {
        this.nodeSet = nodeSet;
    }

    public NodeSet getNodeSet() {
        return nodeSet;
    }

    @Override
    public String toString() {
        return nodeSet.toXMLString();
    }
}
