package org.cyberix.ems.web.server.telnet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;

/**
 * Firmware update of NTE-RG 24xx terminals over telnet: log in to the device shell, fetch the
 * image from the server's TFTP and run the device's upgrade script.
 * <p>
 * The shell commands and the success marker follow TelnetNte14Updater; the 24xx names
 * (image path, upgrade script) are chosen here and are not taken from device documentation.
 */
public final class TelnetNte24Updater extends OntRgUpdater {

    public static final int DEFAULT_TELNET_PORT = 23;
    public static final String GET_VERSION_COMMAND = "cat /etc/version";
    public static final String FW_DEST_NAME = "/tmp/firmware.tgz";
    public static final String UPGRADE_SCRIPT = "/usr/sbin/fw_upgrade";
    public static final String UPGRADE_OK_RESULT = "UPGRADE SUCCESSFULL";
    static final String PROMT = ":~#";
    /** (char) -1, as read at end of stream. */
    private static final int END_OF_STREAM = 65535;

    private String host = null;
    private String tftpHost = null;
    private String filename = null;
    private TelnetClient telnet = null;
    private InputStream in;
    private PrintStream out;
    private boolean initFlag = false;
    private StringBuilder telnetLogCopy = new StringBuilder(128);

    public TelnetNte24Updater(Logger log) {
        super(log);
    }

    @Override
    public void init(String host) throws CyberixException {
        if (host == null) {
            throw new CyberixException("init failed: host is null");
        }
        if (initFlag) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.already_init", host));
        }
        this.host = host;
        internalInit();
    }

    /** Host, firmware file name (under nte_images) and the VLAN of the terminal. */
    @Override
    public void init(String ip, String fwFileName, int vlanId) throws CyberixException {
        String tftpIp = ServerGePonHandler.getNteRgTftpHost();
        if (tftpIp == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.wrong_interface", vlanId, ip));
        }
        if (ip == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.error.ont_null"));
        }
        if (fwFileName == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.error.file_null", ip));
        }
        this.filename = Convert.concatObj("nte_images", File.separator, fwFileName);
        this.tftpHost = tftpIp;
        init(ip);
    }

    private void internalInit() throws CyberixException {
        try {
            telnet = new TelnetClient("VT100");
            telnet.addOptionHandler(new TerminalTypeOptionHandler("VT100", false, false, true, false));
            telnet.addOptionHandler(new EchoOptionHandler(true, false, true, false));
            telnet.addOptionHandler(new SuppressGAOptionHandler(true, true, true, true));
        } catch (Exception e) {
            getLogger().error("Telnet client create error for host '%s'", host, e);
            throw new CyberixException(e, Msg.getMessage("gepon.ont.update.telnet.error.create_client", host, e));
        }
        try {
            telnet.setDefaultTimeout(600000); // 10 min
            telnet.setConnectTimeout(5000);
            telnet.connect(host, DEFAULT_TELNET_PORT);
            in = telnet.getInputStream();
            out = new PrintStream(telnet.getOutputStream());
        } catch (SocketTimeoutException timeoutEx) {
            throw new CyberixException(1001, Msg.getMessage("gepon.ont.update.telnet.error.timeout", host));
        } catch (NoRouteToHostException noRouteEx) {
            throw new CyberixException(1002, Msg.getMessage("gepon.ont.update.telnet.error.no_route", host));
        } catch (ConnectException connEx) {
            throw new CyberixException(1003,
                    Msg.getMessage("gepon.ont.update.telnet.error.others", connEx.getMessage(), host));
        } catch (Exception e) {
            getLogger().error("NTE-RG24xx. Telnet connect error to host '%s'", host, e);
            throw new CyberixException(e, Msg.getMessage("gepon.ont.update.telnet.error.system", host, e));
        }
        telnetLogCopy = new StringBuilder(128);
        try {
            readUntil("login: ");
            write(ServerGePonHandler.getNteRgTelnetLogin());
            readUntil("Password: ");
            write(ServerGePonHandler.getNteRgTelnetPassword());
            readUntil(PROMT);
        } catch (Exception e) {
            getLogger().error("Telnet authorization error to host: '%s'", host, e);
            shutdown();
            throw new CyberixException(e, Msg.getMessage("gepon.ont.update.telnet.error.wrong_auth", host));
        }
        initFlag = true;
    }

    /** Reads until one of the patterns ends the text; returns the text and the pattern number in found[0]. */
    private String readUntil(String[] patterns, int[] found) throws CyberixException {
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                char ch = (char) in.read();
                if (ch == END_OF_STREAM) {
                    throw new IOException("end of stream");
                }
                sb.append(ch);
                telnetLogCopy.append(ch);
                for (int i = 0; i < patterns.length; i++) {
                    if (ch == patterns[i].charAt(patterns[i].length() - 1) && sb.toString().endsWith(patterns[i])) {
                        found[0] = i;
                        getLogger().debug("NTE IP '%s' : %s", host, sb);
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            getLogger().error("Telnet read error for host '%s' %s", host, telnetLogCopy, e);
            throw new CyberixException(e, Msg.getMessage("gepon.ont.update.telnet.error.broken_pipe", host));
        }
    }

    private String readUntil(String pattern) throws CyberixException {
        return readUntil(new String[] {pattern}, new int[1]);
    }

    private void write(String value) throws CyberixException {
        try {
            out.println(value);
            out.flush();
        } catch (Exception ex) {
            throw new CyberixException(ex, Msg.getMessage("gepon.ont.update.telnet.error.out_broken_pipe", host));
        }
    }

    @Override
    public void shutdown() {
        initFlag = false;
        try {
            if (telnet != null && telnet.isConnected()) {
                telnet.disconnect();
            }
            getLogger().debug("Telnet client shutdown host '%s' : %s", host, telnetLogCopy);
        } catch (Exception e) {
            getLogger().warn("Telnet client error shutdown for host '%s'", host, e);
        }
    }

    @Override
    public void updateFirmware() throws CyberixException {
        if (!initFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", host);
        }
        if (filename == null || tftpHost == null) {
            throw new CyberixException(null, "update firmware failed: ", host, " : filename or tftp host is null");
        }
        String command = Convert.concatObj(
                "tftp -g -r ", shellQuote(filename), " -l ", FW_DEST_NAME, " ", shellQuote(tftpHost),
                " && ", UPGRADE_SCRIPT, " ", FW_DEST_NAME, " && echo '", UPGRADE_OK_RESULT, "'");
        getLogger().debug("NTE-RG24xx. host '%s' updateFirmware, command: %s", host, command);
        write(command);
        // The echoed command holds the marker in quotes, so the marker is looked for at a line start.
        int[] found = new int[1];
        readUntil(new String[] {"\n" + UPGRADE_OK_RESULT, PROMT + " "}, found);
        if (found[0] != 0) {
            getLogger().error("telnet log copy host '%s' : %s", host, telnetLogCopy);
            throw new MsgException("gepon.ont.update.telnet.error.failed", host, command, telnetLogCopy);
        }
        getLogger().debug("NTE-RG24xx. updateFirmware finished for host '%s'", host);
    }

    @Override
    public String getDeviceVersion() throws CyberixException {
        if (!initFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", host);
        }
        write(GET_VERSION_COMMAND);
        String answer = readUntil(PROMT);
        // Drop the echoed command line and the prompt; the first word left is the version.
        int start = answer.indexOf(GET_VERSION_COMMAND);
        String body = start >= 0 ? answer.substring(start + GET_VERSION_COMMAND.length()) : answer;
        body = body.substring(0, body.length() - PROMT.length()).trim();
        String[] words = body.split("\\s+");
        String result = words.length > 0 ? words[0] : null;
        getLogger().debug("getDeviceVersion for host '%s' : %s", host, result);
        return result;
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
