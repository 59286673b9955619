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
 * message Query { int32 limit = 1; int32 offset = 2; repeated Filter filter = 3; }
 */
public final class Query extends JerryMessage {
    private final int limit;
    private final int offset;
    private final List<Filter> filter;

    private Query(Builder b) {
        this.limit = b.limit;
        this.offset = b.offset;
        this.filter = Collections.unmodifiableList(new ArrayList<>(b.filter));
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public List<Filter> getFilterList() {
        return filter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        if (limit != 0) {
            out.writeInt32(1, limit);
        }
        if (offset != 0) {
            out.writeInt32(2, offset);
        }
        for (Filter f : filter) {
            writeMessage(out, 3, f);
        }
    }

    static Query parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.setLimit(in.readInt32());
                case 2 -> b.setOffset(in.readInt32());
                case 3 -> b.filter.add(parse(in.readByteArray(), Filter::parseFrom));
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private int limit;
        private int offset;
        private final List<Filter> filter = new ArrayList<>();

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Only a Filter.Builder is taken here, whereas protobuf-java builders also accept an
         * already built Filter.
         */
        public Builder addFilter(Filter.Builder f) {
            filter.add(f.build());
            return this;
        }

        public Query build() {
            return new Query(this);
        }
    }
}
