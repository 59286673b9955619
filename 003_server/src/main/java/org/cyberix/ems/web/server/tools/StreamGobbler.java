/*
 * Drains an input stream on its own thread into a text buffer, appending each line followed by
 * CRLF, so output such as a process's can be collected without blocking the caller. The results
 * are meant to be read once the thread has ended.
 */
package org.cyberix.ems.web.server.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cyberix.ems.web.server.LogWriter;

/**
 * StreamGobbler.
 *
 *
 */
public class StreamGobbler extends Thread {
    /**
     * StringBuilder.
     */
    private final StringBuilder buffer;

    private BufferedReader br;

    /**
     * Holds the exception that stopped reading, or null if none did.
     */
    private Exception t;

    /**
     * True from construction until the stream ends normally; it stays true if reading fails.
     */
    private boolean started = false;

    private InputStreamReader isr;

    @SuppressWarnings( { "checkstyle:JavadocVariable"})
    public StreamGobbler(InputStream is) {
        isr = new InputStreamReader(is);
        br = new BufferedReader(isr);
        buffer = new StringBuilder();
        t = null;
        this.started = true;
    }

    @Override
    public void run() {
        try {
            String line;
            // Any line terminator in the input is replaced by CRLF in the buffer.
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\r\n");
            }
            started = false;
        } catch (Exception t) {
            this.t = t;
        }
    }

    /**
     * Closing the reader also closes the stream it wraps; each close is tried separately so that
     * one failure does not skip the other.
     */
    public void close() {
        try {
            if (isr != null) {
                isr.close();
            }
        } catch (IOException anExc) {
            LogWriter.l.error("StreamGobbler Error: ", anExc);
        }
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException anExc) {
            LogWriter.l.error("StreamGobbler Error: ", anExc);
        }
    }

    /**
     * StringBuilder is not thread-safe, so call this after join() to get complete and consistent
     * text.
     */
    public String getBuffer() {
        return buffer.toString();
    }

    public Exception getException() {
        return t;
    }

    public boolean isErrFound() {
        return t != null;
    }

    public boolean isStarted() {
        return started;
    }
}
