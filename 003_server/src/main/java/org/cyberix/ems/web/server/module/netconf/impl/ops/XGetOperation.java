package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;

import java.io.IOException;

import org.cyberix.ems.web.common.module.netconf.functions.XPath;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF &lt;get&gt; operation with XPath filter. Handles {@code NETCONF_XGET}
 * events.
 */
public class XGetOperation implements ProtocolOperation<NodeSet, XPath> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_XGET";
    }

    /**
     * Fetches data based on the provided {@code xpath} expression.
     * @param session Netconf session
     * @param xpath An XPath expression
     * @return The requested data
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs.
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public NodeSet process(final NetconfSessionBundle session, final XPath xpath) throws JNCException, IOException {
        // The expression string is sent as an XPath filter. For this filter type the server needs
        // the NETCONF :xpath capability. A null xpath fails here with NullPointerException.
        return session.getSession().get(xpath.value());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "XGetOperation{}";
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
