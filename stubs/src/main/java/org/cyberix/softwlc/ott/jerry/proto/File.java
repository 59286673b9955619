// Stand-in for the maker's generated gRPC classes of the OTT "jerry" service (written by hand, no protoc), not served by any registry.
package org.cyberix.softwlc.ott.jerry.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Timestamp;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * message File { string id = 1; string file_name = 2; string name = 3; string domain = 4;
 * string dev_type = 5; Content content = 6; int64 length = 7; google.protobuf.Timestamp upload_date = 8;
 * string md5 = 9; }
 */
public final class File extends JerryMessage {

    /** Kind of the stored file. */
    public enum Content {
        TEXT, JSON, XML, BINARY
    }

    private final String id;
    private final String fileName;
    private final String name;
    private final String domain;
    private final String devType;
    private final Content content;
    private final long length;
    private final Timestamp uploadDate;
    private final String md5;

    private File(Builder b) {
        id = b.id;
        fileName = b.fileName;
        name = b.name;
        domain = b.domain;
        devType = b.devType;
        content = b.content;
        length = b.length;
        uploadDate = b.uploadDate;
        md5 = b.md5;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getDevType() {
        return devType;
    }

    public Content getContent() {
        return content;
    }

    public long getLength() {
        return length;
    }

    public Timestamp getUploadDate() {
        return uploadDate;
    }

    public String getMd5() {
        return md5;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, id);
        writeString(out, 2, fileName);
        writeString(out, 3, name);
        writeString(out, 4, domain);
        writeString(out, 5, devType);
        if (content.ordinal() != 0) {
            out.writeEnum(6, content.ordinal());
        }
        if (length != 0) {
            out.writeInt64(7, length);
        }
        if (!uploadDate.equals(Timestamp.getDefaultInstance())) {
            out.writeByteArray(8, uploadDate.toByteArray());
        }
        writeString(out, 9, md5);
    }

    static File parseFrom(CodedInputStream in) throws IOException {
        Builder b = newBuilder();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1 -> b.setId(in.readString());
                case 2 -> b.setFileName(in.readString());
                case 3 -> b.setName(in.readString());
                case 4 -> b.setDomain(in.readString());
                case 5 -> b.setDevType(in.readString());
                case 6 -> {
                    int n = in.readEnum();
                    // An enum number outside 0 to 3 becomes TEXT in this stub, unlike
                    // protoc-generated proto3 Java code, which keeps the number and reports the
                    // UNRECOGNIZED constant.
                    b.setContent(n >= 0 && n < Content.values().length ? Content.values()[n] : Content.TEXT);
                }
                case 7 -> b.setLength(in.readInt64());
                case 8 -> b.setUploadDate(Timestamp.parseFrom(in.readByteArray()));
                case 9 -> b.setMd5(in.readString());
                default -> in.skipField(tag);
            }
        }
        return b.build();
    }

    public static final class Builder {
        private String id = "";
        private String fileName = "";
        private String name = "";
        private String domain = "";
        private String devType = "";
        private Content content = Content.TEXT;
        private long length;
        private Timestamp uploadDate = Timestamp.getDefaultInstance();
        private String md5 = "";

        /**
         * A null id is stored as given in this stub, unlike protoc-generated builders, whose
         * string setters throw NullPointerException on null; the other setters below behave the
         * same way.
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setDevType(String devType) {
            this.devType = devType;
            return this;
        }

        public Builder setContent(Content content) {
            this.content = content;
            return this;
        }

        public Builder setLength(long length) {
            this.length = length;
            return this;
        }

        public Builder setUploadDate(Timestamp uploadDate) {
            this.uploadDate = uploadDate;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public File build() {
            return new File(this);
        }
    }
}
