/*
 * Keeps one reusable NETCONF session per device address and port, and runs protocol operations on
 * it with retries. processOperation asks getOrInitializeValidSession for a session, runs the
 * operation, and on an IOException closes that session so the next attempt connects again.
 * Sessions opened with caching off are not stored in the shared map and are closed right after
 * their operation. close is the single exit path: it drops the bundle from the map only if it is
 * the stored one, marks it invalid and closes the JNC session. Success and failure counters feed
 * getInfo and getCounters.
 */
package org.cyberix.ems.web.server.module.netconf.impl;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import com.tailf.jnc.Capabilities;
import com.tailf.jnc.Device;
import com.tailf.jnc.DeviceUser;
import com.tailf.jnc.JNCException;
import com.tailf.jnc.NetconfSession;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.netconf.api.NetconfConnection;
import org.cyberix.ems.web.server.module.netconf.api.NetconfEngine;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionBundle;
import org.cyberix.ems.web.server.module.netconf.api.NetconfSessionManager;
import org.cyberix.ems.web.server.module.netconf.api.ProtocolOperation;

/**
 * NETCONF engine: keeps one session per device (address and port), opens it on first use and
 * runs the protocol operations on it. A session that fails is closed and opened again on the next
 * retry.
 */
public class NetconfEngineImpl implements NetconfEngine, NetconfSessionManager {

    /**
     * Stored sessions keyed by "address:port"; only long-lived sessions are put here.
     */
    private final Map<String, Bundle> sessions = new ConcurrentHashMap<>();
    /**
     * Count of operations that returned a result.
     */
    private final AtomicLong ok = new AtomicLong();
    /**
     * Count of failed operation attempts, including each retried IOException.
     */
    private final AtomicLong failed = new AtomicLong();

    @Override
    public <T, IN> T processOperation(@Nonnull ProtocolOperation<T, IN> protocolOperation,
            @Nonnull NetconfConnection connection, @Nullable IN input) throws JNCException, IOException {
        // Caching on, the interface's default connect timeout and one retry, so up to two
        // attempts.
        return processOperation(protocolOperation, connection, input, true, DEFAULT_CONNECTION_TIMEOUT, 1);
    }

    @Override
    public <T, IN> T processOperation(@Nonnull ProtocolOperation<T, IN> protocolOperation,
            @Nonnull NetconfConnection connection, @Nullable IN input, boolean enableCache, int timeout,
            int retryCount) throws JNCException, IOException {
        // Holds the latest IOException so it can be rethrown once every attempt has failed.
        IOException last = null;
        // retryCount + 1 attempts are made, and a negative count still gives one: retryCount 2
        // runs attempts 0, 1 and 2.
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            // With caching off the session is short-lived, so it never enters the map and this
            // call owns it. A connect failure is thrown here, outside the try, and leaves the
            // method at once.
            NetconfSessionBundle bundle = getOrInitializeValidSession(connection, !enableCache, timeout);
            try {
                T result = protocolOperation.process(bundle, input);
                ok.incrementAndGet();
                // A short-lived session is closed straight after its operation.
                if (!enableCache) {
                    close(bundle, true);
                }
                return result;
            } catch (IOException e) {
                last = e;
                failed.incrementAndGet();
                close(bundle, true);
                LogWriter.NETCONF.warn("NETCONF %s on %s failed (attempt %d): %s", protocolOperation.operationID(),
                        connection.getIpAddress(), attempt + 1, e.getMessage());
            } catch (JNCException e) {
                failed.incrementAndGet();
                throw e;
            }
        }
        // Reached only after the last attempt failed with an IOException, so last is set.
        throw last;
    }

    /**
     * Synchronized so that two callers for the same device cannot both open a session and
     * overwrite each other's map entry.
     */
    @Override
    public synchronized NetconfSessionBundle getOrInitializeValidSession(NetconfConnection connection,
            boolean shortLifeCycle, int settingsConnectionTimeout) throws IOException {
        String key = key(connection.getIpAddress(), connection.getPort());
        Bundle bundle = sessions.get(key);
        // A stored session is reused until close marks it invalid.
        if (bundle != null && bundle.isValid()) {
            return bundle;
        }
        DeviceUser user = new DeviceUser(connection.getUsername(), connection.getPassword());
        // The device is named by the same "address:port" key, which becomes the bundle's name and
        // the key close removes.
        Device device = new Device(key, user, connection.getIpAddress(), connection.getPort());
        try {
            NetconfSession session = device.connect(settingsConnectionTimeout);
            bundle = new Bundle(key, connection, device, user, session, shortLifeCycle);
            bundle.setCapabilities(session.getCapabilities());
        } catch (JNCException e) {
            throw new IOException("NETCONF connect to " + key + " failed: " + e.getMessage(), e);
        }
        // Short-lived bundles go to the caller only, who must close them.
        if (!shortLifeCycle) {
            sessions.put(key, bundle);
        }
        return bundle;
    }

    @Override
    public void close(@Nonnull NetconfSessionBundle session, boolean force) {
        // The two-argument remove drops the entry only when it maps to this very bundle, so
        // closing a short-lived or replaced bundle leaves a newer session for the same key in
        // place.
        sessions.remove(session.getName(), session);
        if (session instanceof Bundle b) {
            // Holders of this bundle see it as invalid from now on, and the next lookup for this
            // key opens a new session.
            b.valid = false;
        }
        try {
            session.getSession().close();
        } catch (IOException e) {
            // A failing close is logged at debug level and otherwise ignored.
            LogWriter.NETCONF.debug("NETCONF close %s: %s", session.getName(), e.getMessage());
        }
    }

    @Override
    public void remove(String ipAddress, int port) {
        removeSession(ipAddress, port);
    }

    @Override
    public void removeSession(String ipAddress, int port) {
        // Only a stored session can be closed by address; short-lived ones are not in the map.
        Bundle bundle = sessions.get(key(ipAddress, port));
        if (bundle != null) {
            close(bundle, true);
        }
    }

    @Override
    public boolean isActive(@Nonnull NetconfConnection connection) {
        // Short-lived sessions never count as active, since they are not stored.
        Bundle bundle = sessions.get(key(connection.getIpAddress(), connection.getPort()));
        return bundle != null && bundle.isValid();
    }

    @Override
    public String getInfo() {
        StringBuilder sb = new StringBuilder("NETCONF sessions: ").append(sessions.size())
                .append("; operations ok = ").append(ok.get()).append(", failed = ").append(failed.get());
        for (Bundle bundle : sessions.values()) {
            sb.append("\n\t").append(bundle.getInfo());
        }
        return sb.toString();
    }

    @Override
    public Map<Boolean, Long> getCounters() {
        // TRUE maps to the successful operations and FALSE to the failed ones.
        return Map.of(Boolean.TRUE, ok.get(), Boolean.FALSE, failed.get());
    }

    private static String key(String ip, int port) {
        return ip + ":" + port;
    }

    /** One open session. */
    private static final class Bundle implements NetconfSessionBundle {
        private final String name;
        private final NetconfConnection connection;
        private final Device device;
        private final DeviceUser user;
        private final NetconfSession session;
        private final boolean shortLife;
        /**
         * Time the bundle was created, right after the connect, shown in getInfo.
         */
        private final OffsetDateTime initDate = OffsetDateTime.now();
        /**
         * Set after construction from the new session's capabilities.
         */
        private volatile Capabilities capabilities;
        /**
         * Volatile so that other threads see close clear it.
         */
        private volatile boolean valid = true;

        Bundle(String name, NetconfConnection connection, Device device, DeviceUser user, NetconfSession session,
                boolean shortLife) {
            this.name = name;
            this.connection = connection;
            this.device = device;
            this.user = user;
            this.session = session;
            this.shortLife = shortLife;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public NetconfConnection getConnection() {
            return connection;
        }

        @Override
        public Device getDevice() {
            return device;
        }

        @Override
        public DeviceUser getUser() {
            return user;
        }

        @Override
        public NetconfSession getSession() {
            return session;
        }

        @Override
        public String getInfo() {
            return name + " (" + user.getName() + ") since " + initDate;
        }

        @Override
        public OffsetDateTime getInitDate() {
            return initDate;
        }

        @Override
        public Capabilities getCapabilities() {
            return capabilities;
        }

        @Override
        public void setCapabilities(Capabilities capabilities) {
            this.capabilities = capabilities;
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public boolean isShort() {
            return shortLife;
        }
    }
}
