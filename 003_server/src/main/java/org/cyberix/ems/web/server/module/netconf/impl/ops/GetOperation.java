package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <get>} operation. Handles {@code NETCONF_GET} messages.
 * <p>This method will return the result of a get request on the NETCONF server.</p>
 */
public class GetOperation implements ProtocolOperation<NodeSet, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_GET";
    }

    /**
     * Sends {@code <get>} to the NETCONF server.
     * @param session Netconf session
     * @param dummy Not defined
     * @return Result of the get request.
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public NodeSet process(final NetconfSessionBundle session, final Void dummy) throws JNCException, IOException {
        // With no filter, this requests everything the server exposes through get, both
        // configuration and state data.
        return session.getSession().get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "GetOperation{}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeSet emptyResponse() {
        // An empty set, never null, is the no-data result for this operation.
        return new NodeSet();
    }
}
