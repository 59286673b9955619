// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi.objects;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talamonso.omapi.Connection;
import org.talamonso.omapi.Message;
import org.talamonso.omapi.exceptions.OmapiException;

/**
 * The "failover-state" object of an ISC DHCP server, looked up by the failover peer name.
 */
public class FailoverState {
    private static final String[] STATES = {"unknown-state", "startup", "normal", "communications-interrupted",
            "partner-down", "potential-conflict", "recover", "paused", "shut-down", "recover-done",
            "resolution-interrupted", "conflict-done"};

    private final Connection connection;
    private String name;
    private final Map<String, byte[]> values = new LinkedHashMap<>();

    public FailoverState(Connection connection) {
        this.connection = connection;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sends the object with the given opcode (1 = open) and returns the server's state of it.
     */
    public FailoverState send(int opcode) throws OmapiException {
        Message request = new Message(opcode).putMessage("type", "failover-state");
        if (name != null) {
            request.putObject("name", name);
        }
        Message answer = connection.send(request);
        if (answer.getOpcode() != Message.OP_UPDATE) {
            throw new OmapiException("failover-state '" + name + "': " + Connection.status(answer));
        }
        FailoverState state = new FailoverState(connection);
        state.values.putAll(answer.getObject());
        byte[] n = state.values.get("name");
        state.name = n != null ? new String(n, StandardCharsets.US_ASCII) : name;
        return state;
    }

    /** One "name: value" line per value that the server returned. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        values.forEach((k, v) -> sb.append(k).append(": ").append(format(k, v)).append('\n'));
        return sb.length() == 0 ? "failover-state " + name : sb.toString().trim();
    }

    private static String format(String key, byte[] v) {
        if (v.length == 4 && key.endsWith("address")) {
            return (v[0] & 0xff) + "." + (v[1] & 0xff) + "." + (v[2] & 0xff) + "." + (v[3] & 0xff);
        }
        if (v.length == 4) {
            int i = ByteBuffer.wrap(v).getInt();
            if (key.endsWith("-state")) {
                return i == 254 ? "recover-wait" : i >= 0 && i < STATES.length ? STATES[i] : Integer.toString(i);
            }
            if (key.equals("hierarchy")) {
                return i == 0 ? "primary" : "secondary";
            }
            return Integer.toString(i);
        }
        for (byte b : v) {
            if (b < 0x20 || b > 0x7e) {
                StringBuilder hex = new StringBuilder();
                for (byte x : v) {
                    hex.append(String.format("%02x", x));
                }
                return hex.toString();
            }
        }
        return new String(v, StandardCharsets.US_ASCII);
    }
}
