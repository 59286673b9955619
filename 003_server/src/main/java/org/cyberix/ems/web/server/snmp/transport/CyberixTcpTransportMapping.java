/*
 * Lets an installed preprocessor rewrite or drop each incoming TCP message before SNMP4J handles
 * it. It also sets a flag, readable through isRisedUncaughtException, when processing throws.
 */
package org.cyberix.ems.web.server.snmp.transport;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.TransportStateReference;
import org.snmp4j.smi.Address;
import org.snmp4j.transport.DefaultTcpTransportMapping;

/**
 * TCP transport mapping with an incoming-message preprocessor, which records whether its worker
 * thread met an uncaught exception while processing a message.
 */
public class CyberixTcpTransportMapping extends DefaultTcpTransportMapping {

    private volatile TranportMapperPreprocessor preprocessor;
    private volatile boolean risedUncaughtException;

    public CyberixTcpTransportMapping() throws IOException {
        super();
    }

    public void setTranportMapperPreprocessor(TranportMapperPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    public boolean isRisedUncaughtException() {
        return risedUncaughtException;
    }

    @Override
    protected void fireProcessMessage(Address address, ByteBuffer buf, TransportStateReference ref) {
        try {
            // Reads the volatile field once, so a concurrent setter cannot change it between the
            // null check and the call. With no preprocessor, the buffer passes through as it is.
            TranportMapperPreprocessor p = preprocessor;
            ByteBuffer message = p == null ? buf : p.preprocess(address, buf);
            if (message != null) {
                super.fireProcessMessage(address, message, ref);
            }
        } catch (RuntimeException | Error e) {
            // The flag is set and never cleared. The exception is rethrown so the worker thread
            // still sees it.
            risedUncaughtException = true;
            throw e;
        }
    }
}
