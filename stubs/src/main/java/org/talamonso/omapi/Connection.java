// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.talamonso.omapi.exceptions.OmapiConnectionException;
import org.talamonso.omapi.exceptions.OmapiException;
import org.talamonso.omapi.exceptions.OmapiInitException;

/**
 * A TCP connection to the OMAPI port of an ISC DHCP server, optionally signed with an HMAC-MD5 key.
 */
public class Connection {
    public static final int PROTOCOL_VERSION = 100;
    public static final int HEADER_SIZE = 24;
    private static final String HMAC_MD5 = "hmac-md5.SIG-ALG.REG.INT.";

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private int authId;
    private Mac mac;

    /**
     * Connects and runs the startup handshake (protocol version and header size).
     */
    public Connection(String host, int port, int timeoutMs) throws OmapiConnectionException, OmapiInitException {
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(PROTOCOL_VERSION);
            out.writeInt(HEADER_SIZE);
            out.flush();
        } catch (IOException e) {
            close();
            throw new OmapiConnectionException("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), e);
        }
        try {
            int version = in.readInt();
            int headerSize = in.readInt();
            if (version != PROTOCOL_VERSION || headerSize != HEADER_SIZE) {
                throw new OmapiInitException("Unsupported OMAPI protocol " + version + "/" + headerSize);
            }
        } catch (IOException e) {
            close();
            throw new OmapiInitException("No OMAPI startup answer: " + e.getMessage(), e);
        }
    }

    /**
     * Opens an HMAC-MD5 authenticator on the server; later messages are signed with it.
     *
     * @param key the base64 secret
     */
    public void setAuth(String keyName, String key) throws OmapiException {
        Message open = new Message(Message.OP_OPEN).putMessage("type", "authenticator")
                .putObject("name", keyName).putObject("algorithm", HMAC_MD5);
        Message answer = send(open);
        if (answer.getOpcode() != Message.OP_UPDATE) {
            throw new OmapiException("Authenticator '" + keyName + "' refused: " + status(answer));
        }
        try {
            Mac m = Mac.getInstance("HmacMD5");
            m.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacMD5"));
            mac = m;
            authId = answer.getHandle();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new OmapiException("Bad OMAPI key: " + e.getMessage(), e);
        }
    }

    /** Sends one request and reads its answer; a signed answer must carry a valid signature. */
    public synchronized Message send(Message request) throws OmapiException {
        try {
            request.authId = authId;
            request.tid = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
            byte[] signed = request.signedPart(mac == null ? 0 : mac.getMacLength());
            out.writeInt(request.authId);
            out.write(signed);
            if (mac != null) {
                out.write(mac.doFinal(signed));
            }
            out.flush();
            byte[][] signature = new byte[1][];
            Message answer = Message.read(in, signature);
            if (answer.authId != 0) {
                if (mac == null || answer.authId != authId || !MessageDigest.isEqual(signature[0],
                        mac.doFinal(answer.signedPart(signature[0].length)))) {
                    throw new OmapiException("Bad signature on OMAPI answer");
                }
            }
            if (answer.rid != request.tid) {
                throw new OmapiException("OMAPI answer to another request");
            }
            return answer;
        } catch (IOException e) {
            close();
            throw new OmapiConnectionException("OMAPI connection failed: " + e.getMessage(), e);
        }
    }

    /** The text of a status answer. */
    public static String status(Message answer) {
        byte[] text = answer.getMessage().get("message");
        return text != null ? new String(text, StandardCharsets.US_ASCII) : "opcode " + answer.getOpcode();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }
}
