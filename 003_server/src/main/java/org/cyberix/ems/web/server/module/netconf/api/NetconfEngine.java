/*
 * Contract for running a ProtocolOperation against a device reached through a NetconfConnection,
 * returning the operation's typed result. The longer overload adds a cache flag, a timeout and a
 * retry count. It also exposes an info string, session removal by address and port, and
 * Boolean-keyed counters.
 */
package org.cyberix.ems.web.server.module.netconf.api;

import com.tailf.jnc.JNCException;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface NetconfEngine {

    <T, IN> T processOperation(@Nonnull ProtocolOperation<T, IN> protocolOperation, @Nonnull NetconfConnection connection,
                               @Nullable IN input) throws JNCException, IOException;

    <T, IN> T processOperation(@Nonnull ProtocolOperation<T, IN> protocolOperation, @Nonnull NetconfConnection connection,
                               @Nullable IN input, boolean enableCache, int timeout, int retryCount) throws JNCException,
            IOException;

    String getInfo();

    void removeSession(String ipAddress, int port);

    Map<Boolean, Long> getCounters();
}
