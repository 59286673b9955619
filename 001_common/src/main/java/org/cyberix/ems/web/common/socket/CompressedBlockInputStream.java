/*
 * Stream that decodes the block format of CompressedBlockOutputStream. Every read first serves the
 * current decoded block from buf, and once that block is used up it calls readBlock to fetch and
 * inflate the next one. The buffers and the inflater are reused across blocks, and eof stops all
 * further reads once the underlying stream has ended.
 */
package org.cyberix.ems.web.common.socket;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the blocks written by {@link CompressedBlockOutputStream}: each block is inflated as soon
 * as it has arrived, so data is returned block by block without waiting for the end of the stream.
 */
public class CompressedBlockInputStream extends FilterInputStream {
    /** Upper bound of one block, against corrupt headers. */
    private static final int MAX_BLOCK = 64 * 1024 * 1024;

    private final DataInputStream din;
    private final Inflater inflater = new Inflater();
    /**
     * Both arrays only grow, to the largest block seen so far; pos and count mark the unread part
     * of buf.
     */
    private byte[] compressed = new byte[0];
    private byte[] buf = new byte[0];
    private int pos = 0;
    private int count = 0;
    private boolean eof = false;

    public CompressedBlockInputStream(InputStream in) {
        super(in);
        this.din = new DataInputStream(in);
    }

    @Override
    public int read() throws IOException {
        if (pos >= count && !readBlock()) {
            return -1;
        }
        return buf[pos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The OR of the four values is negative if any one of them is, which also catches off +
        // len overflowing.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if (pos >= count && !readBlock()) {
            return -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public int available() throws IOException {
        // Counts only the decoded bytes left in the current block, not the bytes still in the
        // underlying stream, so 0 does not mean end of stream.
        return count - pos;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        // May cross several blocks; at end of stream it stops early and returns a smaller count.
        while (skipped < n) {
            if (pos >= count && !readBlock()) {
                break;
            }
            int k = (int) Math.min(n - skipped, count - pos);
            pos += k;
            skipped += k;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        inflater.end();
        super.close();
    }

    /** Reads and inflates the next block; false at the end of the stream. */
    private boolean readBlock() throws IOException {
        if (eof) {
            return false;
        }
        int packedLen;
        try {
            packedLen = din.readInt();
        } catch (EOFException e) {
            // Running out of data while reading the first header int is taken as the end. A stream
            // cut later, in the second int or in the compressed bytes, fails with an EOFException
            // from the reads below.
            eof = true;
            return false;
        }
        int rawLen = din.readInt();
        if (packedLen < 0 || rawLen < 0 || packedLen > MAX_BLOCK || rawLen > MAX_BLOCK) {
            throw new IOException("Corrupt block header: " + packedLen + "/" + rawLen);
        }
        if (compressed.length < packedLen) {
            compressed = new byte[packedLen];
        }
        din.readFully(compressed, 0, packedLen);
        if (buf.length < rawLen) {
            buf = new byte[rawLen];
        }
        inflater.reset();
        inflater.setInput(compressed, 0, packedLen);
        int n = 0;
        try {
            while (n < rawLen && !inflater.finished()) {
                int k = inflater.inflate(buf, n, rawLen - n);
                // If the inflater wants more input or a dictionary while producing nothing, the
                // block is short; the length check below then reports it instead of looping
                // forever.
                if (k == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += k;
            }
        } catch (DataFormatException e) {
            throw new IOException("Corrupt block data", e);
        }
        if (n != rawLen) {
            throw new IOException("Block length mismatch: " + n + " != " + rawLen);
        }
        pos = 0;
        count = rawLen;
        // A block of raw length 0 holds no data, so the next block is read at once; read sees
        // false only at the real end of stream.
        return rawLen > 0 || readBlock();
    }
}
