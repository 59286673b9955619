/*
 * Encoder side of the block format. Writes collect in buf, and writeBlock compresses the collected
 * bytes into packed, then writes the header and the packed bytes through dout. A full buf is
 * emitted only when the next byte arrives, so the last partial block waits for flush or close.
 */
package org.cyberix.ems.web.common.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Writes data as Deflate-compressed blocks of at most {@code blockSize} input bytes. Each block is
 * a header of two big-endian ints (compressed length, raw length) followed by the compressed
 * bytes; {@link CompressedBlockInputStream} reads it back. {@link #flush()} emits the pending
 * block; {@link #close()} flushes and closes the underlying stream.
 */
public class CompressedBlockOutputStream extends FilterOutputStream {
    private final byte[] buf;
    private int count = 0;
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
    private final byte[] deflateBuf = new byte[1024];
    private final ByteArrayOutputStream packed = new ByteArrayOutputStream();
    private final DataOutputStream dout;
    private boolean closed = false;

    public CompressedBlockOutputStream(OutputStream out, int blockSize) {
        super(out);
        if (blockSize <= 0) {
            throw new IllegalArgumentException("blockSize must be > 0: " + blockSize);
        }
        this.buf = new byte[blockSize];
        this.dout = new DataOutputStream(out);
    }

    @Override
    public void write(int b) throws IOException {
        ensureOpen();
        if (count >= buf.length) {
            writeBlock();
        }
        buf[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }
        while (len > 0) {
            if (count >= buf.length) {
                writeBlock();
            }
            // Example with blockSize 4 and an empty buffer: writing 10 bytes sends two 4-byte
            // blocks and leaves 2 bytes pending.
            int n = Math.min(len, buf.length - count);
            System.arraycopy(b, off, buf, count, n);
            count += n;
            off += n;
            len -= n;
        }
    }

    /** Emits the pending bytes as one complete block and flushes the underlying stream. */
    @Override
    public void flush() throws IOException {
        ensureOpen();
        if (count > 0) {
            // With nothing pending no empty block is written, so this stream never emits a block
            // of raw length 0.
            writeBlock();
        }
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        try {
            flush();
        } finally {
            // Set in finally so that even a failed flush leaves the stream closed, with the
            // deflater freed and the underlying stream closed; later writes and flushes then
            // throw.
            closed = true;
            deflater.end();
            out.close();
        }
    }

    private void writeBlock() throws IOException {
        // Reset and finish on every block make each block a complete, independent Deflate stream,
        // which matches the reader's reset of its inflater for each block.
        deflater.reset();
        deflater.setInput(buf, 0, count);
        deflater.finish();
        packed.reset();
        while (!deflater.finished()) {
            int n = deflater.deflate(deflateBuf);
            packed.write(deflateBuf, 0, n);
        }
        // The whole block is compressed into packed first because its compressed length must be
        // written before the bytes.
        dout.writeInt(packed.size());
        dout.writeInt(count);
        packed.writeTo(dout);
        count = 0;
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }
}
