package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <get>} operation with a subtree filter.
 */
public class GetSubtreeFilterOperation implements ProtocolOperation<NodeSet, Element> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        // This ID is the same as the one GetOperation uses. The two differ only in their input: an
        // Element filter here, Void there.
        return "NETCONF_GET";
    }

    /**
     * Sends {@code <get>} to the NETCONF server.
     * @param session Netconf session
     * @param subtreeFilter Subtree filter
     * @return Result of the get request with given filter.
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public NodeSet process(final NetconfSessionBundle session, final Element subtreeFilter) throws JNCException, IOException {
        // The subtree filter is passed through to get unchanged.
        return session.getSession().get(subtreeFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "GetSubtreeFilterOperation{}";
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
