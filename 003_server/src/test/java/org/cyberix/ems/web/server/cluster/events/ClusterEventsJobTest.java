/*
 * Forms a two-member Hazelcast cluster on loopback beside the started server. It checks that a
 * SAVE_USER event published by one member makes UsersContainer reload its users. start finds two
 * free ports, creates the listening member with its listener, then starts the second member;
 * member builds each config. The test writes a user straight to the DB, publishes through the
 * other member and polls the password check.
 */
package org.cyberix.ems.web.server.cluster.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Date;

import com.hazelcast.config.Config;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.internal.json.JsonObject;
import com.hazelcast.topic.ITopic;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.cluster.events.handling.ServerEventProcessingChain;
import org.cyberix.ems.web.server.cluster.events.service.ClusterEventsService;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.db.user.UserStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two EMS nodes on 127.0.0.1 share a reliable topic: the started server's node
 * listens with EmsEventsReliableListener(new ServerEventProcessingChain()); the other node adds a
 * user in the shared DB and publishes SAVE_USER through ClusterEventsService, after which this
 * node's user cache knows the new password.
 */
class ClusterEventsJobTest {
    private static final String TOPIC = "emsEvents";
    private static HazelcastInstance local;
    private static HazelcastInstance other;

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        int port1;
        int port2;
        // Two sockets on port 0 get free ports from the OS. They are closed at once so Hazelcast
        // can bind those ports.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port1 = a.getLocalPort();
            port2 = b.getLocalPort();
        }
        // A cluster name unique to each run keeps these members from joining any other cluster on
        // the host.
        String cluster = "ems-test-" + System.nanoTime();
        local = member(cluster, port1, port2);
        ITopic<JsonObject> topic = local.getReliableTopic(TOPIC);
        // The listener is registered before the other member exists, so it is in place before any
        // event is published.
        topic.addMessageListener(new EmsEventsReliableListener(new ServerEventProcessingChain()));
        other = member(cluster, port2, port1);
    }

    @AfterAll
    static void stop() {
        // The members shut down in reverse order of creation, before the server stops.
        if (other != null) {
            other.shutdown();
        }
        if (local != null) {
            local.shutdown();
        }
        GuiClientSupport.stop();
    }

    private static HazelcastInstance member(String cluster, int port, int peer) {
        Config config = new Config();
        config.setClusterName(cluster);
        config.setProperty("hazelcast.phone.home.enabled", "false");
        config.setProperty("hazelcast.wait.seconds.before.join", "0");
        NetworkConfig network = config.getNetworkConfig();
        // Each member uses exactly its given port; with auto-increment off, it does not move to
        // another port.
        network.setPort(port).setPortAutoIncrement(false);
        network.getInterfaces().setEnabled(true).addInterface("127.0.0.1");
        JoinConfig join = network.getJoin();
        join.getMulticastConfig().setEnabled(false);
        join.getAutoDetectionConfig().setEnabled(false);
        // Multicast and auto-detection are off, so the members find each other only through these
        // two listed addresses.
        join.getTcpIpConfig().setEnabled(true).addMember("127.0.0.1:" + port).addMember("127.0.0.1:" + peer);
        return Hazelcast.newHazelcastInstance(config);
    }

    @Test
    void userSavedOnOtherNodeIsReloaded() throws Exception {
        String login = "cluster-user-" + System.nanoTime() % 100000;
        UsersContainer users = UsersContainer.getInstance();
        User user = new User(users.getUserByLogin("admin", false).getRole());
        user.setName(login);
        // The user expires one day from now (86400000 ms).
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserStorage.addUser(user, TreeDBUtils.makeHash("pw-cluster"));
        try {
            // The user was written straight to the DB, so the cache does not know it yet and this
            // check fails.
            assertFalse(users.checkPassword(login, "pw-cluster"));

            new ClusterEventsService(other.getReliableTopic(TOPIC)).publishEvent("SAVE_USER");

            boolean known = false;
            // Polls up to 50 times at 100 ms, about 5 seconds, for the reloaded password.
            for (int i = 0; i < 50 && !known; i++) {
                Thread.sleep(100);
                known = users.checkPassword(login, "pw-cluster");
            }
            assertTrue(known);
        } finally {
            // The user row is removed whether or not the check passed.
            UserStorage.deleteUser(login);
        }
    }
}
