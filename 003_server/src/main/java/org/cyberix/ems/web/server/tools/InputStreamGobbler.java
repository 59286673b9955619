/*
 * Feeds the text held in a StringBuilder into an output stream on its own thread, such as the
 * standard input of a child process, and closes that stream when done. The run loop writes one
 * byte at a time and polls the optional Commander before each byte, so a cancel stops the write
 * midway.
 */
package org.cyberix.ems.web.server.tools;

import java.io.IOException;
import java.io.OutputStream;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Writes the given input to an output stream in a separate thread.
 */
public class InputStreamGobbler extends Thread {
    private OutputStream os = null;
    private StringBuilder input  = null;
    private Commander commander = null;

    public InputStreamGobbler(final OutputStream os, final StringBuilder input, final String name) {
        this(os, input, name, null);
    }

    public InputStreamGobbler(final OutputStream os, final StringBuilder input, final String name, final Commander cmdr) {
        this.os      = os;
        this.input   = input;
        this.commander = cmdr;
        setName(name);
    }//Consructor

    @Override
    public void run() {
        try {
            // The text is encoded with the platform default charset, and the builder is read once
            // at start, so later appends are not sent.
            final byte[] bytes = input.toString().getBytes();
            for (int i = 0; i < bytes.length; ++i) {
                if (commander != null && commander.isCancel()) {
                    // Thrown only to leave the loop; the catch below logs it like any other
                    // failure.
                    throw new InterruptedException();
                }
                os.write(bytes[i]);
            }
        }
        catch (Exception anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
        finally {
            // The stream is flushed and closed on every path, so the reading side sees end of
            // input.
            close();
        }
    }//run

    public void close()  {
        try {
            if (os != null) {
                os.flush();
                os.close();
            }
        }
        catch (IOException anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
    }//close
}
