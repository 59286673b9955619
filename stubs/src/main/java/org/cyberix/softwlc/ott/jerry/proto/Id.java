// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message Id { string id = 1; }
 */
public final class Id extends JerryMessage {
    private final String id;

    private Id(Builder b) {
        this.id = b.id;
    }

    public String getId() {
        return id;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, id);
    }

    static Id parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Only the field number is checked, and unknown fields are dropped through skipField;
            // protobuf-java messages match the whole tag and keep unknown fields when they write
            // again.
            if (WireFormat.getTagFieldNumber(tag) == 1) {
                b.setId(in.readString());
            } else {
                in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private String id = "";

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Id build() {
            return new Id(this);
        }
    }
}
