/*
 * Opens a telnet connection to a device in the constructor and wraps its streams as UTF-8 reader
 * and writer. The session then sends text with write and reads with getNextSymbol (one character)
 * or getLastSymbols (all that has arrived). Every read passes the received text to autoLogin. It
 * keeps a bounded tail of the device output in dump and steps autorizState from NONE to PASSWD to
 * FINISH, typing the user name at a login prompt and then the password at a password prompt. A
 * closed stream or an I/O error on any read or write becomes a CyberixException naming the device
 * IP.
 */
package org.cyberix.ems.web.server.console;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.TelnetClient;
import org.cyberix.ems.web.common.console.CliConstants;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * CLI session to a device over telnet (commons-net, port 23). The login and password are typed
 * in when the device prompts for them.
 */
public class TelnetSession extends Session {

    public static final int TELNET_PORT = 23;
    /** Connect timeout, ms. */
    private static final int CONNECT_TIMEOUT = 30000;

    private final TelnetClient telnet = new TelnetClient();
    private InputStreamReader in;
    private OutputStreamWriter out;

    public TelnetSession(String deviceIP, String name, String passwd) throws CyberixException {
        super(deviceIP, name, passwd);
        setName(Convert.concatObj("TelnetSession ip=", deviceIP));
        try {
            // The timeout must be set before connect so that an unreachable host fails after 30 s.
            telnet.setConnectTimeout(CONNECT_TIMEOUT);
            telnet.connect(deviceIP, TELNET_PORT);
            in = new InputStreamReader(telnet.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(telnet.getOutputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogWriter.telnet.error("Telnet session error", e);
            // Closing here releases whatever connect left open; the isConnected check in close
            // covers a connect that never succeeded.
            close();
            // The I/O error text is put into the localized message shown to the user, and the
            // half-built session is not returned.
            throw new MessageException(Msg.getMessage("system.gui.cli.wrongconnectbind", e.getMessage()));
        }
    }

    @Override
    public void close() {
        // The base class is closed first. A failed disconnect is only logged, so close never
        // throws an IOException.
        super.close();
        try {
            if (telnet.isConnected()) {
                telnet.disconnect();
            }
        } catch (IOException e) {
            LogWriter.telnet.warn("Telnet disconnect error: %s", e.toString());
        }
    }

    @Override
    public void write(String value) throws CyberixException {
        try {
            out.write(value);
            // OutputStreamWriter buffers its output, so without the flush a command could sit in
            // memory and never reach the device.
            out.flush();
        } catch (IOException e) {
            throw new CyberixException(Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
        }
    }

    @Override
    public char getNextSymbol() throws CyberixException {
        try {
            // This read blocks until a character arrives; -1 means the device closed the stream,
            // which is reported like a broken connection.
            int c = in.read();
            if (c < 0) {
                throw new CyberixException(Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
            }
            // Single characters are fed one at a time, so a prompt split across many reads still
            // builds up in dump and can be matched.
            autoLogin(String.valueOf((char) c));
            return (char) c;
        } catch (IOException e) {
            throw new CyberixException(Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
        }
    }

    @Override
    public String getLastSymbols() throws CyberixException {
        char[] tmp = new char[1024];
        StringBuilder sb = new StringBuilder();
        try {
            do {
                // The first read blocks until data arrives; the loop then runs again only while
                // in.ready() says more can be read without blocking. For example, 1500 waiting
                // characters come back as a pass of 1024 and a pass of 476.
                int n = in.read(tmp, 0, tmp.length);
                if (n < 0) {
                    throw new CyberixException(Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
                }
                sb.append(tmp, 0, n);
            } while (in.ready());
        } catch (IOException e) {
            throw new CyberixException(Msg.getMessage("system.gui.cli.connectbroken2", getDeviceIP()));
        }
        // The prompt check runs once on the whole gathered chunk, after the loop.
        autoLogin(sb.toString());
        return sb.toString();
    }

    /** Answers the device's login and password prompts. */
    private void autoLogin(String text) throws CyberixException {
        // Once both answers are sent, or when the session has no user name, the output is no
        // longer recorded or checked.
        if (autorizState == AutorizState.FINISH || getUser() == null) {
            return;
        }
        for (char ch : text.toCharArray()) {
            dump.add(ch);
        }
        // Dropping the oldest characters keeps dump at DUMP_SIZE at most, so prompts are matched
        // only in recent output.
        while (dump.size() > DUMP_SIZE) {
            dump.poll();
        }
        if (autorizState == AutorizState.NONE) {
            for (String prompt : userPrompt) {
                if (findStrInQueue(prompt)) {
                    // The GUI marker begAutoInp is set before the login is typed, and endAutoInp
                    // after the password. Together they bracket the automatic input for the
                    // client.
                    isExtraOut = true;
                    extraToGuiOut = CliConstants.begAutoInp;
                    write(getUser() + "\n");
                    // Clearing dump stops the same login prompt text from matching again, so the
                    // password prompt must appear in output that arrives after the login was sent.
                    dump.clear();
                    autorizState = AutorizState.PASSWD;
                    return;
                }
            }
        } else if (autorizState == AutorizState.PASSWD) {
            for (String prompt : passwdPrompt) {
                if (findStrInQueue(prompt)) {
                    // After the password is sent the state becomes FINISH, and autoLogin stops all
                    // work for the rest of the session.
                    write(getPasswd() + "\n");
                    dump.clear();
                    autorizState = AutorizState.FINISH;
                    isExtraOut = true;
                    extraToGuiOut = CliConstants.endAutoInp;
                    return;
                }
            }
        }
    }
}
