/*
 * Extends the SNMP4J dispatcher so that every incoming message passes a counter, and a runtime
 * failure while processing one is logged and counted instead of reaching the transport that
 * delivered it. The constructor registers the v1 and v2c models, so only those versions are
 * decoded; getInfo reports both counters.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.smi.Address;
import org.snmp4j.TransportMapping;
import org.snmp4j.TransportStateReference;

/**
 * Message dispatcher of the server's SNMP sessions: SNMPv1 and v2c message processing, with a
 * count of the processed and failed incoming messages.
 */
public class CyberixMessageDispatcherImpl extends MessageDispatcherImpl {

    private final AtomicLong processed = new AtomicLong();
    private final AtomicLong failed = new AtomicLong();

    public CyberixMessageDispatcherImpl() {
        addMessageProcessingModel(new MPv1());
        addMessageProcessingModel(new MPv2c());
    }

    @Override
    public void processMessage(TransportMapping sourceTransport, Address incomingAddress,
            java.nio.ByteBuffer wholeMessage, TransportStateReference tmStateReference) {
        // Counted before processing, so processed also includes every message later counted in
        // failed.
        processed.incrementAndGet();
        try {
            super.processMessage(sourceTransport, incomingAddress, wholeMessage, tmStateReference);
        } catch (RuntimeException e) {
            failed.incrementAndGet();
            LogWriter.snmp.error("Process SNMP message from %s error: %s", incomingAddress, e.toString());
        }
    }

    public String getInfo() {
        return "SNMP messages processed: " + processed.get() + ", failed: " + failed.get();
    }
}
