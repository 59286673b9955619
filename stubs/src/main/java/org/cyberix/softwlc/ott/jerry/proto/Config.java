// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message Config { File file = 1; bytes value = 2; }
 */
public final class Config extends JerryMessage {
    private final File file;
    private final ByteString value;

    private Config(Builder b) {
        file = b.file;
        value = b.value;
    }

    public File getFile() {
        return file;
    }

    public ByteString getValue() {
        return value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, file);
        if (!value.isEmpty()) {
            out.writeBytes(2, value);
        }
    }

    static Config parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.setFile(parse(in.readByteArray(), File::parseFrom));
                case 2 -> b.setValue(in.readBytes());
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private File file = File.newBuilder().build();
        private ByteString value = ByteString.EMPTY;

        /**
         * Null is kept here, unlike a protoc-generated builder, which throws NullPointerException
         * from setFile(null) and setValue(null).
         */
        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setFile(File.Builder file) {
            return setFile(file.build());
        }

        public Builder setValue(ByteString value) {
            this.value = value;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
