// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message UpdateRequest { string id = 1; bytes value = 2; }
 */
public final class UpdateRequest extends JerryMessage {
    private final String id;
    private final ByteString value;

    private UpdateRequest(Builder b) {
        id = b.id;
        value = b.value;
    }

    public String getId() {
        return id;
    }

    public ByteString getValue() {
        return value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, id);
        if (!value.isEmpty()) {
            out.writeBytes(2, value);
        }
    }

    static UpdateRequest parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.setId(in.readString());
                case 2 -> b.setValue(in.readBytes());
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private String id = "";
        private ByteString value = ByteString.EMPTY;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Null is stored here, and writeTo then throws NullPointerException from value.isEmpty()
         * when the request is sent; a protobuf-java setter rejects null at once.
         */
        public Builder setValue(ByteString value) {
            this.value = value;
            return this;
        }

        public UpdateRequest build() {
            return new UpdateRequest(this);
        }
    }
}
