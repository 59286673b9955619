// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message Filter { string param = 1; string value = 2; }
 */
public final class Filter extends JerryMessage {
    private final String param;
    private final String value;

    private Filter(Builder b) {
        this.param = b.param;
        this.value = b.value;
    }

    public String getParam() {
        return param;
    }

    public String getValue() {
        return value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, param);
        writeString(out, 2, value);
    }

    static Filter parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.setParam(in.readString());
                case 2 -> b.setValue(in.readString());
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private String param = "";
        private String value = "";

        /**
         * Null is stored here, so getParam can return null and writeTo leaves the field out; a
         * protobuf-java setter throws NullPointerException on null instead.
         */
        public Builder setParam(String param) {
            this.param = param;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Filter build() {
            return new Filter(this);
        }
    }
}
