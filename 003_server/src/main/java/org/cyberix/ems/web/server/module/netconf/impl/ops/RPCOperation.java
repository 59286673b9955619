package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcReply;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF &lt;rpc&gt; operation. Handles {@code NETCONF_RPC} messages.
 */
public class RPCOperation implements ProtocolOperation<RpcReply, Element> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_RPC";
    }

    /**
     * Call a RPC function in the NETCONF device (server).
     * @param session Netconf session
     * @param input The model involved in this RPC
     * @return Reply wrapping the RPC output
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public RpcReply process(final NetconfSessionBundle session, final Element input) throws JNCException, IOException {
        // The element is sent as the rpc body, and the reply's content comes back as a NodeSet.
        NodeSet output = session.getSession().callRpc(input);
        // The output is wrapped so this operation has the same response type as emptyResponse.
        return new RpcReply(output);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "RPCOperation{}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RpcReply emptyResponse() {
        // The empty reply wraps an empty NodeSet, so it is never null and never has a null body.
        return new RpcReply(new NodeSet());
    }
}
