/*
 * One NETCONF action with an ID, run on a session bundle with typed input, with an empty result.
 */
package org.cyberix.ems.web.server.module.netconf.api;

import com.tailf.jnc.JNCException;

import java.io.IOException;

public interface ProtocolOperation<T, IN> {

    String operationID();

    T process(NetconfSessionBundle sessionBundle, IN input) throws JNCException, IOException;

    T emptyResponse();
}
