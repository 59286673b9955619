/*
 * Drains an input stream, such as a child process's output, line by line on its own thread and
 * hands each line to an Execute.OutPut callback. An optional Commander is polled per line so a
 * cancel stops reading, and the readers are closed when the loop ends for any reason.
 */
package org.cyberix.ems.web.server.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Reads an input stream line by line in a separate thread and passes the lines on.
 */
public class OutputStreamGobbler extends Thread {
    private BufferedReader br = null;
    private Execute.OutPut ob = null;
    private InputStreamReader isr = null;
    private Commander commander = null;

    public OutputStreamGobbler(final InputStream is, final Execute.OutPut outback, final String name) {
        this(is, outback, name, null);
    }//Consructor

    public OutputStreamGobbler(final InputStream is, final Execute.OutPut outback, final String name, final Commander cmd) {
        // The stream is decoded with the platform default charset.
        isr          = new InputStreamReader(is);
        br           = new BufferedReader(isr);
        ob           = outback;
        commander    = cmd;
        setName(name);
    }//Consructor

    @Override
    public void run()  {
        try {
            String line = null;
            while ( (line = br.readLine()) != null) {
                // Cancel is checked only after a line has been read, so a blocked readLine is not
                // interrupted; the exception just leaves the loop and is logged below.
                if (commander != null && commander.isCancel()) {
                    throw new InterruptedException();
                }
                ob.writeLine(line);
            }
        }
        catch (Exception anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
        finally {
            close();
        }
    }//run

    public void close()  {
        try {
            // Both readers wrap the same stream; each close is tried separately so a failure of
            // one still lets the other run.
            if (isr != null) {
                isr.close();
            }
        }
        catch (IOException anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
        try {
            if (br != null) {
                br.close();
            }
        }
        catch (IOException anExc) {
            LogWriter.l.error("IcmpDeviceFPing Error: ", anExc);
        }
    }//close
}
