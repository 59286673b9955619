package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.jradius.dictionary.vsa_cyberix.CyberixAttributeDictionary;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.module.radius.RadiusConfig;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.EventDB;
import org.cyberix.ems.web.server.monitor.monitors.SystemBackupDiagnosticsMonitor;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GET_RADIUS_RESULT on a RADIUS object runs the backup check: with no RADIUS node in the tree the
 * local server (port 1812, fixed by the code) gets a Status-Server; its certificate expiring in 10
 * days gives a CERT_EXPIRES report and a stored backup-diagnostic alert.
 */
class RadiusStatusCheckJobTest {

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
    }

    @AfterAll
    static void stop() {
        GuiClientSupport.stop();
    }

    @Test
    void expiringCertificateRaisesAlert() throws Exception {
        String oid = EmsSystemOids.emsRadiusResponseError.toString();
        String where = "WHERE MESSAGE_OID = '" + oid + "'";
        // Counted first, so alerts that already carry this OID do not affect the check.
        int before = EventDB.getAlerts(where).size();
        String secret = ((RadiusConfig) Server.getInstance().getModule("radius").getConfig()).getLocalhostSecret();
        // yyyyMMdd plus 120000Z gives a 15-character time string ten days after today in UTC.
        String expires = LocalDate.now(ZoneOffset.UTC).plusDays(10).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                + "120000Z";
        DatagramSocket radius;
        try {
            radius = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    RadiusStatusRetriever.DEFAULT_PORT));
        } catch (BindException e) {
            // A busy port skips the test instead of failing it.
            Assumptions.abort("UDP port 1812 is busy");
            return;
        }
        // Closing the socket also ends a receive still blocked in the peer task.
        try (radius) {
            CompletableFuture<Integer> peer = CompletableFuture.supplyAsync(() -> answer(radius, secret, expires));
            Command command = new Command("GET_RADIUS_RESULT", new FullNameObj("RADIUS"), null,
                    GuiClientSupport.sessionId());
            Response response = GuiClientSupport.send(command);

            assertFalse(response.hasError(), String.valueOf(response.getException()));
            // Blocks until the peer has answered; 12 is the RADIUS Status-Server code.
            assertEquals(12, peer.get());
            Object param = response.get(0);
            String text = String.valueOf(param);
            RadiusStatusReport report = SystemBackupDiagnosticsMonitor.radiusChecker.getLastReports().get(0);
            assertFalse(report.isOk(), text);
            assertTrue(text.contains(report.getMessage()), text);
            int after = before;
            // Polls up to 50 times at 200 ms, about 10 seconds, since the alert may be stored
            // after the response returns.
            for (int i = 0; i < 50 && after == before; i++) {
                Thread.sleep(200);
                after = EventDB.getAlerts(where).size();
            }
            assertEquals(before + 1, after);
        } finally {
            // Removes every alert with this OID, including those counted before the test.
            DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE MESSAGE_OID = ?", oid);
        }
    }

    /** Answers one Status-Server with an Access-Accept carrying the certificate expiry date. */
    private static int answer(DatagramSocket radius, String secret, String expires) {
        try {
            DatagramPacket in = new DatagramPacket(new byte[4096], 4096);
            radius.receive(in);
            byte[] req = Arrays.copyOf(in.getData(), in.getLength());
            byte[] value = expires.getBytes(StandardCharsets.US_ASCII);
            int vendor = CyberixAttributeDictionary.VENDOR_ID;
            ByteArrayOutputStream resp = new ByteArrayOutputStream();
            // Access-Accept header: code 2, the request's identifier echoed, then a two-byte
            // length whose high byte is 0. With the 15-byte value the length is 20 + 8 + 15 = 43.
            resp.write(new byte[]{2, req[1], 0, (byte) (20 + 8 + value.length)});
            // The request authenticator stands in the response authenticator's place only while
            // the MD5 is computed.
            resp.write(req, 4, 16);
            // Vendor-Specific attribute 26 of length 8 + 15 = 23, followed by the four-byte vendor
            // id, sub-attribute 1 and its length 2 + 15 = 17.
            resp.write(new byte[]{26, (byte) (8 + value.length), (byte) (vendor >>> 24), (byte) (vendor >>> 16),
                    (byte) (vendor >>> 8), (byte) vendor, 1, (byte) (2 + value.length)});
            resp.write(value);
            // The secret is appended for hashing only and trimmed off again after the digest.
            resp.write(secret.getBytes(StandardCharsets.US_ASCII));
            byte[] out = resp.toByteArray();
            byte[] auth = MessageDigest.getInstance("MD5").digest(out);
            out = Arrays.copyOf(out, out.length - secret.length());
            System.arraycopy(auth, 0, out, 4, 16);
            radius.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            // Returns the request code for the test to check.
            return req[0];
        } catch (Exception e) {
            // Wrapping the exception makes the future complete exceptionally, so peer.get() fails
            // the test.
            throw new RuntimeException(e);
        }
    }
}
