// Stand-in for the OMAPI Java client (org.talamonso.omapi), which no registry serves.
package org.talamonso.omapi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One OMAPI message: header (opcode, handle, transaction ids) plus message and object name/value lists.
 */
public class Message {
    public static final int OP_OPEN = 1;
    public static final int OP_REFRESH = 2;
    public static final int OP_UPDATE = 3;
    public static final int OP_NOTIFY = 4;
    public static final int OP_STATUS = 5;
    public static final int OP_DELETE = 6;

    int authId;
    final int opcode;
    int handle;
    int tid;
    int rid;
    final Map<String, byte[]> message = new LinkedHashMap<>();
    final Map<String, byte[]> object = new LinkedHashMap<>();

    public Message(int opcode) {
        this.opcode = opcode;
    }

    public int getOpcode() {
        return opcode;
    }

    public int getHandle() {
        return handle;
    }

    public Map<String, byte[]> getMessage() {
        return message;
    }

    public Map<String, byte[]> getObject() {
        return object;
    }

    public Message putMessage(String name, String value) {
        message.put(name, value.getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    public Message putObject(String name, String value) {
        object.put(name, value.getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    /** The bytes from the signature length on, up to (not with) the signature: what is signed. */
    byte[] signedPart(int signatureLength) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(signatureLength);
        out.writeInt(opcode);
        out.writeInt(handle);
        out.writeInt(tid);
        out.writeInt(rid);
        writeValues(out, message);
        writeValues(out, object);
        return bytes.toByteArray();
    }

    private static void writeValues(DataOutputStream out, Map<String, byte[]> values) throws IOException {
        for (Map.Entry<String, byte[]> e : values.entrySet()) {
            byte[] name = e.getKey().getBytes(StandardCharsets.US_ASCII);
            out.writeShort(name.length);
            out.write(name);
            out.writeInt(e.getValue().length);
            out.write(e.getValue());
        }
        out.writeShort(0);
    }

    /** Reads a message; returns it with its signature in {@code signature[0]}. */
    static Message read(DataInputStream in, byte[][] signature) throws IOException {
        int authId = in.readInt();
        int authLength = in.readInt();
        Message m = new Message(in.readInt());
        m.authId = authId;
        m.handle = in.readInt();
        m.tid = in.readInt();
        m.rid = in.readInt();
        readValues(in, m.message);
        readValues(in, m.object);
        signature[0] = in.readNBytes(authLength);
        return m;
    }

    private static void readValues(DataInputStream in, Map<String, byte[]> values) throws IOException {
        for (int len = in.readUnsignedShort(); len != 0; len = in.readUnsignedShort()) {
            String name = new String(in.readNBytes(len), StandardCharsets.US_ASCII);
            values.put(name, in.readNBytes(in.readInt()));
        }
    }
}
