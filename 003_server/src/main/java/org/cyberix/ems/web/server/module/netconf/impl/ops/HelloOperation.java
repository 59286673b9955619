package org.cyberix.ems.web.server.module.netconf.impl.ops;

import com.tailf.jnc.Capabilities;
import com.tailf.jnc.JNCException;

import java.io.IOException;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF {@code <hello>} operation. Handles {@code NETCONF_HELLO} messages.
 * Enumerates the capabilities supported by the NETCONF server. Saves the result to {@link NetconfSessionBundle}
 */
public class HelloOperation implements ProtocolOperation<Capabilities, Void> {

    /**
     * {@inheritDoc}
     */
    @Override
    public String operationID() {
        return "NETCONF_HELLO";
    }

    /**
     * Returns the capabilities of the NETCONF server.
     *
     * @param session The session we are currently talking to
     * @param dummy Not defined
     * @return Server's capabilities. If session already has capabilities - just return
     * @throws com.tailf.jnc.JNCException If a NETCONF specific error occurs
     * @throws java.io.IOException If a low-level I/O error occurs
     */
    @Override
    public Capabilities process(final NetconfSessionBundle session, final Void dummy) throws JNCException, IOException {
        // Checks for existent capabilities in current session. If they exist, just return it.
        // if not, request it from device and save them to session bundle

        if (session.getCapabilities() != null) {
            // Once stored, capabilities are returned without contacting the device again. Later
            // calls therefore see what the first call stored.
            return session.getCapabilities();
        }

        Capabilities capabilities = session.getSession().getCapabilities();

        // The result is cached on the bundle, so it lasts as long as that bundle does.
        session.setCapabilities(capabilities);

        LogWriter.l.debug("Save capabilities %s", capabilities);

        return capabilities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "HelloOperation{}";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Capabilities emptyResponse() {
        // Unlike the other operations, this empty response is null, so callers have to check for
        // null.
        return null;
    }
}
