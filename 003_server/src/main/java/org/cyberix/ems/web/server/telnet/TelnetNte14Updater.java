/*
 * Logs into an NTE-RG device over telnet, reads its version, board type and serial number with
 * shell commands, and runs a firmware upgrade in which the device fetches an upgrader archive and
 * image over TFTP. Each init variant checks its arguments and stores the host (plus file name and
 * TFTP host where given); internalInit then creates the client, sets telnet options, connects to
 * port 23 and logs in, and only then sets InitFlag. Every later command writes one line to the
 * shared output stream and reads the shared input stream up to the shell prompt or a result
 * marker, then cuts the echoed command out of the reply. shutdown disconnects and clears InitFlag,
 * so init may run again. Single-pattern reads also go into telnetLogCopy, a transcript that error
 * messages and logs reuse.
 */
package org.cyberix.ems.web.server.telnet;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;

public final class TelnetNte14Updater extends OntRgUpdater implements TelnetNotificationHandler {

    public static final int DEFAULT_TELNET_PORT = 23;
    public static final String GET_VERSION_COMMAND = "cat /version";
    public static final String GET_TYPE_COMMAND = "cat /tmp/board_type";
    public static final String GET_SERIAL_COMMAND = "cat /tmp/board_serial";
    //update command
    public static final String UPGRADER_FILENAME = "upgrader.tgz";
    public static final String REBOOT_DEVICE_AFTER_UPDATE_COMMAND = "/tmp/busybox reboot";
    public static final String REBOOT_DEVICE_COMMAND = "reboot";
    public static final String PATTERN_COMMAND_RESULT = "RESULT=X";
    /**
     * updateFirmware counts the upgrade as done when this text appears in the device output before
     * the prompt returns.
     */
    public static final String UPGRADE_OK_RESULT = "UPGRADE SUCCESSFULL";
    /**
     * Suffix of the device shell prompt; readUntil stops on it, and the answer parsers count its
     * length when deciding whether a reply holds any text.
     */
    static final String PROMT = ":~#";
    private String Host = null;
    private String TftpHost = null;
    private String Filename = null;
    private TelnetClient telnet = null;
    private InputStream in;
    private PrintStream out;
    /**
     * Set only after a successful login and cleared by shutdown; init refuses to run while it is
     * set, and every device command refuses to run while it is clear.
     */
    private boolean InitFlag = false;
    /**
     * Kept so that failure messages can include the exact shell line sent to the device.
     */
    private String finalUpdateCmdString = "";
    /**
     * Transcript of every character read by the single-pattern readUntil; it is replaced with an
     * empty builder on each connect, so it only covers the current session.
     */
    private StringBuilder telnetLogCopy = new StringBuilder(128);

    public TelnetNte14Updater(Logger log) { //use LogWriter.telnet
        super(log);
    }

    /**
     * Stand-alone run of the full sequence (connect, three queries, upgrade, shutdown) against one
     * fixed device, using the telnet logger.
     */
    public static void main(String[] args) {
        String host = "10.0.2.3";
        String tftpHost = "10.0.0.101";


        String filename = "nte-images/nte_rg_14xxWiFi_4.1999.4.tgz";
        TelnetNte14Updater telnet = new TelnetNte14Updater(LogWriter.telnet);
        telnet.test(host, filename, tftpHost);
    }

    @Override
    public void init(String host)
            throws CyberixException {
        // The one-argument init stores only the host, so filename and TFTP host keep their earlier
        // values (null on a new object) and updateFirmware rejects them until they are set.
        if (host == null) {
            throw new CyberixException("init failed: host is null");
        }
        if (InitFlag) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.already_init", host));
        }
        Host = host;
        internalInit();
    }

    @Override
    public void init(final String ip, final String fw_file_name, final int vlan_id) throws CyberixException { 
        // The firmware path is relative to the TFTP server root, under the nte_images folder;
        // vlan_id appears only in the error message below.
        final String fileName = Convert.concatObj("nte_images", File.separator, fw_file_name);
        final String tftpIp = ServerGePonHandler.getNteRgTftpHost();
        if (tftpIp == null) {
            throw new CyberixException(
                    Msg.getMessage("gepon.ont.update.telnet.wrong_interface", vlan_id, ip));
        }
        init(ip, fileName, tftpIp);
    }

    /*
     * Установка адреса устройства, TFTP сервера и имени файла
     * request function
     */
    private void init(String host, String filename, String tftpHost)
            throws CyberixException {

        // Arguments are checked before InitFlag, so a null argument is reported even on an object
        // that is already initialized.
        if (host == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.error.ont_null"));
        }
        if (filename == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.error.file_null", host));
        }
        if (tftpHost == null) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.error.tftp_null", host));
        }
        if (InitFlag) {
            throw new CyberixException(Msg.getMessage("gepon.ont.update.telnet.already_init", host));
        }
        Host = host;
        setFilename(filename);
        setTftpHost(tftpHost);
        
        internalInit();
    }

    /*
     * Create the telnet client, connect and log in
     */
    private void internalInit() throws CyberixException {

        // Each of the three stages (create, configure, connect) wraps its own failures in an
        // exception with a distinct message key.
        try {
            telnet = new TelnetClient(getHost());
        } catch (Exception e) {
            getLogger().error("Telnet client create error", e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.create_client",  
                    getHost(), e));
        }

        try {
            // Terminal type VT100 is not offered by the client but is accepted if the device asks
            // for it; local echo is offered and accepted, remote echo is neither;
            // suppress-go-ahead is offered and accepted both ways.
            TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100", false, false, true, false);
            EchoOptionHandler echoopt = new EchoOptionHandler(true, false, true, false);
            SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true, true, true, true);
            telnet.addOptionHandler(ttopt);
            telnet.addOptionHandler(echoopt);
            telnet.addOptionHandler(gaopt);
            getLogger().debug("Telnet client created for host '%s'",  getHost());
        } catch (Exception e) {
            getLogger().error("Telnet init error for host '%s' ", getHost(), e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.wrong_params", 
                    getHost()));

        }

        try {
            // The default timeout becomes the read timeout on the connected socket, so a read
            // waits up to 600000 ms (10 minutes) for data; this gives a long-running upgrade
            // script room to finish before a read fails.
            telnet.setDefaultTimeout(600000); //10 min
            telnet.setConnectTimeout(5000);   //5  sec
            // Connects to port 23 and waits at most 5000 ms; the streams below exist only after a
            // successful connect, and every read and write depends on them.
            telnet.connect(getHost(), DEFAULT_TELNET_PORT);

            in = telnet.getInputStream();
            out = new PrintStream(telnet.getOutputStream());

        } catch (SocketTimeoutException timeoutEx) {
            getLogger().debug("NTE-RG1400. Telnet connect error (timeout) to host: '%s' ",  getHost());
            // Numeric codes tell connect failures apart: 1001 for timeout, 1002 for no route, 1003
            // for other connect errors such as refusal; any other exception is wrapped without a
            // code.
            throw new CyberixException(1001, /* error code 1001 */
                    Msg.getMessage("gepon.ont.update.telnet.error.timeout", 
                    getHost()));
        } catch (NoRouteToHostException noRouteEx) {
            getLogger().error("NTE-RG1400. Telnet connect error (no route to host) host '%s' ", getHost());
            throw new CyberixException(1002, /* error code 1002 */
                    Msg.getMessage("gepon.ont.update.telnet.error.no_route",
                    getHost()));
        } catch (ConnectException connEx) {
            getLogger().error("NTE-RG1400. Telnet connect error (%s) host: '%s'",
                    connEx.getMessage(), getHost());
            throw new CyberixException(1003, /* error code 1003 */
                    Msg.getMessage("gepon.ont.update.telnet.error.others",
                    connEx.getMessage(), getHost()));
        } catch (Exception e) {
            getLogger().error("NTE-RG1400. Telnet connect error to host '%s' ", getHost(), e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.system", 
                    getHost(),e));
        }
        
        // A fresh transcript per connection, so logs of this session do not carry text from an
        // earlier one.
        telnetLogCopy = new StringBuilder(128);
        // InitFlag is set only after login returns, so a failed login leaves the object
        // uninitialized and a later init is not blocked.
        loginToDevice();
        InitFlag = true;
    }

    /*
     * Авторизация на NTE-RG1400 по телнету
     */
    private void loginToDevice()
            throws CyberixException {

        if (getHost() == null) {
            throw new MsgException("gepon.ont.update.telnet.error.addres_is_absent");
        }

        try {
            // Login is a fixed exchange: wait for the login prompt, send the configured user, wait
            // for the password prompt, send the configured password, then wait for the shell
            // prompt.
            readUntil("login: ");
            write(ServerGePonHandler.getNteRgTelnetLogin());
            readUntil("Password: ");
            write(ServerGePonHandler.getNteRgTelnetPassword());
            readUntil(":~#");
        } catch (Exception e) {
            getLogger().error("Telnet authorization error to host: '%s'", getHost(), e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.wrong_auth", 
                    getHost()));
        }
    }

    /*
     * Read information from telnet stream
     */
    private String readUntil(String pattern)
            throws CyberixException {
        StringBuilder debugStr = new StringBuilder();
        // (char) -1 as returned at end of stream
        final int WRONG_VALUE = 65535;
        // Only the last pattern character is compared on each read; the costlier endsWith check
        // over the whole buffer runs only when that character arrives.
        char lastChar = pattern.charAt(pattern.length() - 1);
        StringBuilder sb = new StringBuilder();
        try {
            char ch = (char) in.read();
            int x =  ch;
            while (true) {
                
                debugStr.append(ch);
                sb.append(ch);
                // Every character also goes to the session transcript, which error logs and update
                // failure messages include.
                telnetLogCopy.append(ch);
                
                
                if (ch == lastChar) {
                    if (sb.toString().endsWith(pattern)) {
                        getLogger().debug("NTE IP '%s' : %s\n",getHost(), debugStr.toString());                        
                        break;
                    }
                }
                ch = (char) in.read();
                x = ch;
                // End of stream throws inside the try, so the catch below wraps it again with the
                // same broken-pipe message key; a read timeout ends up in that catch as well.
                if (x == WRONG_VALUE) {
                    getLogger().error("Telnet. Входной поток повреждён (принят символ -1). Разрыв связи для : '%s'", getHost());
                    throw new MsgException(
                            "gepon.ont.update.telnet.error.broken_pipe", getHost());
                }
            }

        } catch (Exception e) {
            getLogger().error("Telnet read error for host '%s' %s\n", 
                    getHost(),
                    telnetLogCopy.toString(), e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.broken_pipe", 
                    getHost()));
        }
        return sb.toString();
    }
    
    /*
     * Read information from telnet stream
     */
    private String readUntil(String pattern1, String pattern2, Integer[] okPatternNum)
            throws CyberixException {
        StringBuilder debugStr = new StringBuilder();
        // (char) -1 as returned at end of stream
        final int WRONG_VALUE = 65535;
        StringBuilder sb = new StringBuilder();
        try {
            char ch = (char) in.read();
            int x =  ch;
            while (true) {
                debugStr.append(ch);
                sb.append(ch);
                
                // Pattern1 is checked first, so if one character ends both patterns at once, the
                // result is 1.
                if (sb.toString().endsWith(pattern1)) {
                    getLogger().debug(debugStr.toString());                       
                    okPatternNum[0] = 1;
                    break;
                }
                if (sb.toString().endsWith(pattern2)) {
                    getLogger().debug(debugStr.toString());                       
                    okPatternNum[0] = 2;
                    break;
                }

                ch = (char) in.read();
                x = ch;
                if (x == WRONG_VALUE) {
                    getLogger().error("Telnet. Входной поток повреждён (принят символ -1). Разрыв связи для '%s'",getHost());
                    throw new MsgException(
                            "gepon.ont.update.telnet.error.broken_pipe", getHost());
                }
            }

        } catch (Exception e) {
            getLogger().error("Telnet read error for host '%s'\n %s\n", 
                    getHost(),
                    telnetLogCopy.toString(), e);
            throw new CyberixException(e, 
                    Msg.getMessage("gepon.ont.update.telnet.error.broken_pipe", 
                    getHost()));
        }
        return sb.toString();
    }    

    /*
     * Write information to telnet stream
     */
    private void write(String value)
            throws CyberixException {
        try {
            // println ends the command with the JVM line separator, which the device shell reads
            // as Enter; flush pushes it out right away rather than leaving it in a buffer.
            out.println(value);
            out.flush();
        } catch (Exception ex) {
            getLogger().error("Telnet read error for host '%s'\n %s\n", 
                    getHost(),
                    telnetLogCopy.toString(), ex);
            throw new CyberixException(ex, 
                    Msg.getMessage("gepon.ont.update.telnet.error.out_broken_pipe", 
                    getHost()));
        }

    }

    @Override
    public void shutdown() {
        // The flag is cleared before disconnecting, so the object counts as uninitialized even if
        // disconnect throws; such errors are only logged, never rethrown.
        InitFlag = false;
        try {
            if (telnet != null) {
                telnet.disconnect();

                getLogger().debug("Telnet client shutdown host '%s' : %s\n", 
                        getHost(),
                        telnetLogCopy.toString());

            } else {
                getLogger().debug("None shutdown -- Telnet client is null");
            }
        } catch (Exception e) {
            getLogger().warn("Telnet client error shutdown for host '%s' : %s\n", 
                    getHost(),
                    telnetLogCopy.toString(), e);
        }
    }

    @Override
    public void updateFirmware()
            throws
            CyberixException {
        getLogger().debug("updateFirmware().start");
        // Needs a live session from init plus a firmware file name and TFTP host; the later checks
        // matter after the one-argument init, which sets neither.
        if (!InitFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", getHost());
        }

        if (getFilename() == null) {
            throw new CyberixException(null, "update firmware failed: ", getHost(), " : filename is null");
        }
        if (getTftpHost() == null) {
            throw new CyberixException(null, "update firmware failed: ", getHost(), " : tftp host is null");
        }

        getLogger().debug(String.format("ONT updateFirmware: <%s>, tftp=%s, filename=%s",
                getHost(), getTftpHost(), getFilename()));

        // The upgrader archive is taken from the same nte_images folder on the TFTP server and
        // saved under /tmp on the device.
        String upgraderPathName = Convert.concatObj("nte_images", File.separator, UPGRADER_FILENAME);
        String upgraderDestName = Convert.concatObj("/tmp/", UPGRADER_FILENAME);
        
        //-------- final command---------------------------------------        
        String command = Convert.concatObj(
                "mkdir /tmp/.upgrader.lock;", /*create lock - fast */
                " retval=$?; if [ $retval -eq 0 ]; then ",
                "tftp -g -r ", upgraderPathName, " -l ", upgraderDestName, " ", shellQuote(getTftpHost())," && ",                
                "tar -xf ", upgraderDestName, " -C /tmp ", " && ", 
                "/tmp/run.sh ",
                shellQuote(getTftpHost())," ", shellQuote(getFilename()),        
                "; rm -rf /tmp/.upgrader.lock; else exit 1; fi");        

        getLogger().debug("NTE-RG1400. host= '%s' updateFirmware, command: %s",getHost(), command);
        finalUpdateCmdString = command;
        try { 
            // call update
            write(command);
            Integer[] iArray = new Integer[2];
            // Success is the marker text showing up before the prompt returns; a prompt first
            // means the script ended without reporting success. Only the first slot of the
            // two-element array is used.
            readUntil(UPGRADE_OK_RESULT, PROMT + " ", iArray); //":~# "
         
            if (iArray[0] == 1) {
                getLogger().debug("updateFirmware() is ok for host '%s', restarting automated by script : \n%s\n",
                        getHost(), telnetLogCopy);
            }           
            // The failure exception is raised inside the try, so the catch below replaces it with
            // one carrying the same key and arguments.
            if (iArray[0] == 2) {
                getLogger().error("telnet log copy host '%s' : %s",  getHost(),telnetLogCopy);
               
                throw new MsgException("gepon.ont.update.telnet.error.failed", getHost(),finalUpdateCmdString,telnetLogCopy );                
            }
        } catch (Exception ex) {
            getLogger().error("Host '%s' telnet log copy : %s",getHost(), telnetLogCopy);
            throw new MsgException("gepon.ont.update.telnet.error.failed", getHost(), finalUpdateCmdString, telnetLogCopy);
        }
        getLogger().debug("NTE-RG1400. UpdateFirmware().finish for host : %s", getHost());
    }

    /*
     * Wraps a value in single quotes so the device shell passes it as one literal argument
     */
    private static String shellQuote(String value) {
        // Each single quote in the value becomes the sequence that closes the quote, adds an
        // escaped quote and reopens it; for example a'b turns into 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /*
     * Strips the echoed command and returns the first line of the answer
     */
    private String getAnswerMessage(StringBuilder sb, String cmd) {
        String result = null;
        if ((sb == null) || (cmd == null)) {
            return null;
        }

        // A reply counts only if it is longer than the command plus the prompt plus 2. For cat
        // /tmp/board_type (19 characters) that means more than 24 characters. Deleting 20
        // characters removes the echoed command and one line-end character; for the reply "cat
        // /tmp/board_type\r\nNTE\r\nx:~#" the rest trims to "NTE\r\nx:~#", whose first line gives
        // NTE. A shorter reply returns null.
        if (sb.length() > (cmd.length() + PROMT.length() + 2)) {
            sb.delete(0, (cmd.length() + 1));
            result = sb.toString().trim().split("[\\r\\n]+")[0];
            result = result.trim();
            getLogger().debug("getAnswerMessage: for host '%s' : %s", getHost(),result);
        }

        return result;
    }

    /*
     * Strips the echoed command and returns the first word of the answer
     */
    private String getAnswerVersion(StringBuilder sb, String cmd) {
        String result = null;
        if ((sb == null) || (cmd == null)) {
            return null;
        }
       
        // Uses the same length rule and echo removal as getAnswerMessage, but takes the first
        // token split on single spaces and trimmed, so a line break by itself does not end the
        // token.
        if (sb.length() > (cmd.length() + PROMT.length() + 2)) {
            sb.delete(0, (cmd.length() + 1));            
            String str=sb.toString();                        
            String[]split=str.split(" ");            
            if (split != null || split.length > 0) {
                result = split[0];                        
            }
            result = result.trim();            
            getLogger().debug("getAnswerVersion for host '%s' : %s",getHost(),result);
        }
        return result;
    }    

    @Override
    public String getDeviceVersion()
            throws CyberixException {
        if (!InitFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", getHost());
        }
        // read till promt ":~#"
        try {
            // The reply is read up to the prompt so that the next command starts on a clean
            // stream; the version is then parsed from that text.
            write(GET_VERSION_COMMAND);
            StringBuilder sb = new StringBuilder(readUntil(PROMT));            
            String result = getAnswerVersion(sb, GET_VERSION_COMMAND);
            return result;
        } catch (Exception ex) {
            getLogger().error("Telnet error for host '%s'",  getHost(), ex);
            throw new CyberixException(ex,
                    "get version failed: ", 
                     getHost() , " : " + ex.toString());
        }
    }

    /*
     * Получение типа устройства по телнету
     */
    public String getDeviceType()
            throws CyberixException {

        if (!InitFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", getHost());
        }

        try {
            // The reply is read up to the prompt and its first line after the echoed command is
            // the board type, or null if the reply is too short.
            write(GET_TYPE_COMMAND);
            StringBuilder sb = new StringBuilder(readUntil(PROMT)); //read till promt ":~#"
            String result = getAnswerMessage(sb, GET_TYPE_COMMAND);
            return result;

        } catch (Exception ex) {
            getLogger().error("Telnet error for host '%s' ",  getHost(), ex);
            throw new CyberixException(null,
                    "get type failed: ", getHost(), " : ", ex.toString());
        }

    }

    /*
     * Получение серийного номера по телнету
     */
    public String getDeviceSerial()
            throws CyberixException {

        if (!InitFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", getHost());
        }
        String result = null;

        try {
            // Same exchange as the type query but with the serial file; the first reply line after
            // the echo is returned.
            write(GET_SERIAL_COMMAND);
            StringBuilder sb = new StringBuilder(readUntil(PROMT)); //read till promt ":~#"
            result = getAnswerMessage(sb, GET_SERIAL_COMMAND);
            return result;

        } catch (Exception ex) {
            getLogger().error("Telnet error for host '%s' ",  getHost(), ex);
            throw new CyberixException(ex,
                    "get serial failed: ", getHost(), " : ", ex.toString());

        }
    }

    /*
     * Reboot device
     */
    private void rebootDevice()
            throws CyberixException {
        if (!InitFlag) {
            throw new MsgException("gepon.ont.update.telnet.error.client_not_init", getHost());
        }

        // Sends the plain reboot command and waits for the prompt followed by a space.
        write(REBOOT_DEVICE_COMMAND);
        readUntil(PROMT + " "); //":~# "
    }
    
    /*
     * Reboot device after update command
     */
    private void rebootDeviceAfterUpdate() 
            throws
            CyberixException {
        // Runs reboot through the busybox binary in /tmp rather than the default reboot; unlike
        // rebootDevice, it does not check InitFlag first.
        write(REBOOT_DEVICE_AFTER_UPDATE_COMMAND);
        readUntil(PROMT + " "); //":~# "
    }    

    /**
     * Callback for telnet option negotiation; it maps the four received negotiation codes to their
     * names and only logs them with the option code.
     */
    public void receivedNegotiation(int negotiation_code, int option_code) {
        String command = null;
        if (negotiation_code == TelnetNotificationHandler.RECEIVED_DO) {
            command = "DO";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_DONT) {
            command = "DONT";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_WILL) {
            command = "WILL";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_WONT) {
            command = "WONT";
        }
        getLogger().debug(Convert.concatObj("Received '", command, "' for option code ", option_code));
    }

    /**
     * Every step shares one try, so the first failure skips the rest; the finally block always
     * closes the session, even after a failed init.
     */
    private void test(String host, String filename, String tftpHost) {

        try {
            init(host, filename, tftpHost);
            String version = getDeviceVersion();
            getLogger().debug("\n     Device version is: %s", version);

            String type = getDeviceType();
            getLogger().debug("\n     Device type is: %s", type);

            String serial = getDeviceSerial();
            getLogger().debug("\n     Device serial number is: %s", serial);

            updateFirmware();

        } catch (Exception ex) {
            getLogger().error("host '%s' : err : '%s'", getHost(), ex.toString());
        } finally {
            shutdown();
        }
    }

    public String getHost() {
        return Host;
    }

    /**
     * Changing the host after init does not move the open connection; it only changes later log
     * and error text and the host used by the next init.
     */
    @Override
    public void setHost(String host) {
        this.Host = host;
    }

    public String getTftpHost() {
        return TftpHost;
    }

    public void setTftpHost(String TftpHost) {
        this.TftpHost = TftpHost;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String Filename) {
        this.Filename = Filename;
    }


}
