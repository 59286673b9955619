// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * message Files { repeated File file = 1; int32 total = 2; }
 */
public final class Files extends JerryMessage {
    private final List<File> file;
    private final int total;

    private Files(Builder b) {
        file = Collections.unmodifiableList(new ArrayList<>(b.file));
        total = b.total;
    }

    public List<File> getFileList() {
        return file;
    }

    /** Number of files that match the query, whatever its limit. */
    public int getTotal() {
        return total;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        for (File f : file) {
            writeMessage(out, 1, f);
        }
        if (total != 0) {
            out.writeInt32(2, total);
        }
    }

    static Files parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.addFile(parse(in.readByteArray(), File::parseFrom));
                case 2 -> b.setTotal(in.readInt32());
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private final List<File> file = new ArrayList<>();
        private int total;

        /**
         * A null file is accepted and kept here, and writeTo then skips it, whereas a
         * protobuf-java builder throws NullPointerException when given a null element.
         */
        public Builder addFile(File f) {
            file.add(f);
            return this;
        }

        public Builder setTotal(int total) {
            this.total = total;
            return this;
        }

        public Files build() {
            return new Files(this);
        }
    }
}
