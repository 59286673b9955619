package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.RpcError;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <discard-changes>} operation. Handles {@code NETCONF_DISCARD_CHANGES} events.
 */
public class DiscardChangesOperation implements ProtocolOperation<RpcError[], Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_DISCARD_CHANGES";
    }

    /**
     * Discard changes done in candidate config
     * @param session Netconf session
     * @param dummy Not defined
     * @return List of errors resulted from discard, empty if ok
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public RpcError[] process(final NetconfSessionBundle session, final Void dummy) throws JNCException, IOException {
        // Errors the device reports come back as the returned array instead of being thrown, so
        // callers inspect the array.
        try {
            session.getSession().discardChanges();
        } catch (JNCException jnce) {
            // error code -6: the device answered with rpc-error elements
            if (jnce.getErrorCode() == -6) {
                return jnce.getRpcErrors();
            } else {
                // Any other error code is rethrown unchanged.
                throw jnce;
            }
        }

        // An empty array means the candidate changes were dropped without rpc-error replies.
        return new RpcError[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "DiscardChangesOperation{}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RpcError[] emptyResponse() {
        // The empty response is a zero-length array, matching what a successful process returns.
        return new RpcError[0];
    }
}
