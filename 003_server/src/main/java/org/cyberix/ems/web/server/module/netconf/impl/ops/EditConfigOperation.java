package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <edit-config>} operation. Handles {@code NETCONF_EDIT_CONFIG} messages.
 */
public class EditConfigOperation implements ProtocolOperation<RpcError[], NodeSet> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_EDIT_CONFIG";
    }

    /**
     * Sends {@code <edit-config>} to the NETCONF server.
     * @param session Netconf session
     * @param configSubtree An optional {@code <config>} element to insert into the configuration.
     *     The {@code <config>} element should contain elements of one or more namespaces, using qualified
     *     XML names to identify hierarchies between nodes.
     * @return List of errors resulted from editing, empty if ok
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public RpcError[] process(final NetconfSessionBundle session, final NodeSet configSubtree) throws JNCException, IOException {
        // The edit only reaches the candidate store, so it becomes active after a NETCONF_COMMIT,
        // and NETCONF_DISCARD_CHANGES drops it.
        try {
            // datastore 2: candidate
            session.getSession().editConfig(2, configSubtree);
        } catch (JNCException jnce) {
            // error code -6: the device answered with rpc-error elements
            if (jnce.getErrorCode() == -6) {
                // Device-side rejections are returned as data rather than thrown, so a rejected
                // edit is seen only by checking the array.
                return jnce.getRpcErrors();
            } else {
                // Any other error code is rethrown unchanged.
                throw jnce;
            }
        }

        // An empty array means the device accepted the edit without rpc-error replies.
        return new RpcError[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "EditConfigOperation{}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RpcError[] emptyResponse() {
        return new RpcError[0];
    }
}
