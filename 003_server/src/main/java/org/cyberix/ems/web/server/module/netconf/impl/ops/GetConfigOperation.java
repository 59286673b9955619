package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.Element;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <get-config>} operation. Handles {@code NETCONF_GET_CONFIG} messages.
 * <p>If the {@code filter} is provided, only the entries selected by the filter are returned.</p>
 */
public class GetConfigOperation implements ProtocolOperation<NodeSet, GetConfigOperation.Input> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_GET_CONFIG";
    }

    /**
     * Sends {@code <get-config>} to the NETCONF server.
     * @param session Netconf session
     * @param input Operation data
     * @return Contents of the configuration data store.
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public NodeSet process(final NetconfSessionBundle session, final Input input) throws JNCException, IOException {
        // The datastore number and filter go to getConfig exactly as given. A null input fails
        // here with NullPointerException before anything is sent.
        return session.getSession().getConfig(input.datastore(), input.subtreeFilter());
    }

    /**
     * Operation data.
     */
    public static class Input {

        /** Data store that will be referred. */
        private int datastore;
        /** Subtree filter. */
        private Element subtreeFilter;

        /**
         * {@code NETCONF_GET_CONFIG} operation data.
         * @param datastore Data store that will be referred.
         * @param subtreeFilter Subtree filter.
         */
        public Input(final int datastore, final Element subtreeFilter) {
            // There are no setters, so both values stay as they were at construction. They are not
            // checked here and go to the device unchanged.
            this.datastore = datastore;
            this.subtreeFilter = subtreeFilter;
        }

        /**
         * @return Data store that will be referred.
         */
        public int datastore() {
            return datastore;
        }

        /**
         * @return Subtree filter.
         */
        public Element subtreeFilter() {
            return subtreeFilter;
        }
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
