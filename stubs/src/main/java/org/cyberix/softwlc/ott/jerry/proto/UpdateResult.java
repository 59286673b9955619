// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message UpdateResult { Id update = 1; }: the id of the updated file, absent when nothing was updated.
 */
public final class UpdateResult extends JerryMessage {
    private final Id update;

    /**
     * A public constructor stands in for the newBuilder().setUpdate(...) path that protobuf-java
     * messages offer.
     */
    public UpdateResult(Id update) {
        this.update = update;
    }

    public boolean hasUpdate() {
        return update != null;
    }

    public Id getUpdate() {
        return update != null ? update : Id.newBuilder().build();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, update);
    }

    static UpdateResult parseFrom(CodedInputStream in) throws IOException {
        Id update = null;
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (WireFormat.getTagFieldNumber(tag) == 1) {
                update = parse(in.readByteArray(), Id::parseFrom);
            } else {
                in.skipField(tag);
            }
        }
        return new UpdateResult(update);
    }
}
