// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import io.grpc.MethodDescriptor;

/**
 * Base of the jerry messages: protobuf wire format through CodedOutputStream/CodedInputStream.
 */
public abstract class JerryMessage {

    /** Reads one message from a protobuf stream. */
    interface Parser<T> {
        T parse(CodedInputStream in) throws IOException;
    }

    /**
     * These messages define no equals or hashCode, unlike protobuf-java messages, which compare by
     * field values.
     */
    abstract void writeTo(CodedOutputStream out) throws IOException;

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && !value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    static void writeMessage(CodedOutputStream out, int field, JerryMessage value) throws IOException {
        if (value != null) {
            out.writeByteArray(field, value.toByteArray());
        }
    }

    static <T> T parse(byte[] data, Parser<T> parser) throws IOException {
        return parser.parse(CodedInputStream.newInstance(data));
    }

    /** gRPC marshaller of one message type. */
    static <T extends JerryMessage> MethodDescriptor.Marshaller<T> marshaller(Parser<T> parser) {
        return new MethodDescriptor.Marshaller<T>() {
            @Override
            public InputStream stream(T value) {
                return new java.io.ByteArrayInputStream(value.toByteArray());
            }

            @Override
            public T parse(InputStream stream) {
                try {
                    return parser.parse(CodedInputStream.newInstance(stream));
                } catch (IOException e) {
                    // A parse failure comes out here as an UncheckedIOException, whereas
                    // grpc-java's protobuf marshaller reports it as a StatusRuntimeException with
                    // status INTERNAL.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
