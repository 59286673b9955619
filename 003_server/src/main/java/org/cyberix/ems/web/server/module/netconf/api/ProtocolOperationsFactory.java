/*
 * Builds a ProtocolOperation from its operation ID string.
 */
package org.cyberix.ems.web.server.module.netconf.api;

public interface ProtocolOperationsFactory {

    ProtocolOperation<?, ?> createOperationFromID(String operationId);
}
