// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message DeleteResult { Delete delete = 1; } with message Delete { bool success = 1; }
 */
public final class DeleteResult extends JerryMessage {

    /** Outcome of a delete. */
    public static final class Delete extends JerryMessage {
        private final boolean success;

        public Delete(boolean success) {
            this.success = success;
        }

        public boolean getSuccess() {
            return success;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (success) {
                out.writeBool(1, true);
            }
        }

        static Delete parseFrom(CodedInputStream in) throws IOException {
            boolean success = false;
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (WireFormat.getTagFieldNumber(tag) == 1) {
                    success = in.readBool();
                } else {
                    in.skipField(tag);
                }
            }
            return new Delete(success);
        }
    }

    private final Delete delete;

    /**
     * This public constructor, like the one on Delete, stands in for builders; protoc-generated
     * messages have private constructors and are made through newBuilder().
     */
    public DeleteResult(Delete delete) {
        this.delete = delete;
    }

    public boolean hasDelete() {
        return delete != null;
    }

    public Delete getDelete() {
        return delete != null ? delete : new Delete(false);
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, delete);
    }

    static DeleteResult parseFrom(CodedInputStream in) throws IOException {
        Delete delete = null;
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (WireFormat.getTagFieldNumber(tag) == 1) {
                delete = parse(in.readByteArray(), Delete::parseFrom);
            } else {
                in.skipField(tag);
            }
        }
        return new DeleteResult(delete);
    }
}
