/*
 * Contract for the session pool: get or open a valid session per connection, with a short-life
 * option and a timeout, plus close, removal by address and port, and counters.
 */
package org.cyberix.ems.web.server.module.netconf.api;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nonnull;

public interface NetconfSessionManager {

    int DEFAULT_CONNECTION_TIMEOUT = 10_000;

    void close(@Nonnull NetconfSessionBundle session, boolean force);

    void remove(String ipAddress, int port);

    boolean isActive(@Nonnull NetconfConnection connection);

    NetconfSessionBundle getOrInitializeValidSession(NetconfConnection connection, boolean shortLifeCycle, int settingsConnectionTimeout) throws IOException;

    String getInfo();

    Map<Boolean, Long> getCounters();
}
