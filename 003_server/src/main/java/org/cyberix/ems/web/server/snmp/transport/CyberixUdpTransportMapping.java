/*
 * Adds to SNMP4J's UDP mapping a flag that turns true once message processing throws; callers poll
 * it through isRisedUncaughtException.
 */
package org.cyberix.ems.web.server.snmp.transport;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.TransportStateReference;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * UDP transport mapping that records whether its worker thread met an uncaught exception while
 * processing a message.
 */
public class CyberixUdpTransportMapping extends DefaultUdpTransportMapping {

    /**
     * Volatile, so a thread other than the listener sees the change.
     */
    private volatile boolean risedUncaughtException;

    public CyberixUdpTransportMapping() throws IOException {
        super();
    }

    /**
     * Binds to the given local address instead of one chosen by the library.
     */
    public CyberixUdpTransportMapping(UdpAddress address) throws IOException {
        super(address);
    }

    public boolean isRisedUncaughtException() {
        return risedUncaughtException;
    }

    @Override
    protected void fireProcessMessage(Address address, ByteBuffer buf, TransportStateReference ref) {
        try {
            super.fireProcessMessage(address, buf, ref);
        } catch (RuntimeException | Error e) {
            // Set before rethrowing; no method ever clears it.
            risedUncaughtException = true;
            throw e;
        }
    }
}
