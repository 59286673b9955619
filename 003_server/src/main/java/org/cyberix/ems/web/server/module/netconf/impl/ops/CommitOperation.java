package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.JNCException;
import com.tailf.jnc.RpcError;

import java.io.IOException;

import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <commit>} operation. Handles {@code NETCONF_COMMIT} messages.
 */
public class CommitOperation implements ProtocolOperation<RpcError[], Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_COMMIT";
    }

    /**
     * Do a commit on the NETCONF connection.
     * @param session Netconf session
     * @param dummy Not defined
     * @return List of errors resulted from commit, empty if ok
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public RpcError[] process(final NetconfSessionBundle session, final Void dummy) throws JNCException, IOException {
        // A device-side rejection comes back as the returned array, not as an exception, so
        // callers check the array to see whether the commit failed.
        try {
            session.getSession().commit();
        } catch (JNCException jnce) {
            // error code -6: the device answered with rpc-error elements
            if (jnce.getErrorCode() == -6) {
                return jnce.getRpcErrors();
            } else {
                // Any other error code is rethrown unchanged.
                throw jnce;
            }
        }

        // An empty array means the commit went through without rpc-error replies.
        return new RpcError[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "CommitOperation{}";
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
