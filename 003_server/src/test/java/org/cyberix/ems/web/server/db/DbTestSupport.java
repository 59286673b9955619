package org.cyberix.ems.web.server.db;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.cyberix.ems.web.server.tools.config.ConfigManagerImpl;
import org.junit.jupiter.api.Assumptions;

/**
 * Joins ConnectionsDB to the databases of sql/*.sql through the server's own conf/config.txt,
 * as the start does. A test that calls {@link #assumeDb()} is skipped when no DB answers at
 * 127.0.0.1:3306 or the account of config.txt cannot log in (.ci/db-setup.sh prepares both).
 */
public final class DbTestSupport {

    /**
     * Relative path, so it resolves against the working directory of the test JVM. It only points
     * at the server's config when tests run from the module root.
     */
    static final String CONFIG = "src/main/home/conf/config.txt";

    /**
     * Three states: null means not probed yet, and false or true is the cached result. The socket
     * probe and pool setup therefore run at most once per JVM, and the method is synchronized so
     * concurrent tests do not race on it.
     */
    private static Boolean ready;

    private DbTestSupport() {
    }

    public static synchronized void assumeDb() {
        if (ready == null) {
            // Set to false before trying, so a failed probe or init is remembered and later tests
            // are skipped without retrying.
            ready = false;
            if (reachable()) {
                try {
                    ConnectionsDB.getInstance().init(new ConfigManagerImpl(CONFIG).getDbPars());
                    // Borrowing and returning one connection proves the configured account can
                    // actually log in, not just that the port is open.
                    ConnectionsDB.getInstance().returnTreeConnection(ConnectionsDB.getInstance().getTreeConnection());
                    ready = true;
                } catch (Exception e) {
                    System.err.println("DB tests skipped: " + e);
                }
            }
        }
        Assumptions.assumeTrue(ready, "no EMS database at 127.0.0.1:3306 (run .ci/db-setup.sh)");
    }

    private static boolean reachable() {
        try (Socket s = new Socket()) {
            // The one-second connect timeout keeps the skip fast when nothing listens on the port.
            s.connect(new InetSocketAddress("127.0.0.1", 3306), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Removes what a test left behind (there is no storage method for it). */
    public static void delete(String sql, Object... values) throws Exception {
        // The connection is taken outside the try so the finally block can always hand it back. A
        // SQLException becomes an AssertionError carrying the SQL text, so the cleanup failure
        // fails the test.
        Connection conn = ConnectionsDB.getInstance().getTreeConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, so value i binds to placeholder i + 1.
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AssertionError(sql, e);
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }
}
