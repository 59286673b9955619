package org.cyberix.ems.web.server.snmp.transport;

import java.nio.ByteBuffer;

import org.snmp4j.smi.Address;

/**
 * Hook that sees each incoming message of a transport mapping before SNMP4J processes it.
 */
public interface TranportMapperPreprocessor {

    /**
     * @return the message to process, or null to drop it
     */
    ByteBuffer preprocess(Address address, ByteBuffer message);
}
