/*
 * Static helpers shared by the server. They parse device version strings and run shell commands,
 * such as a one-packet ping, collecting the output. They refresh a device's real subtype and unit
 * list through its protocol handler, and read paths, the ping period and mail settings from the
 * "system" module's config. They also send alert mail and run an internal command through the
 * server's handler manager. Ping checks chain three calls: getOnePingCmd builds the text,
 * execShellCommand runs it and gathers the lines, and parseOnePingCmd turns those lines into a
 * PingAnswer. The config helpers all go through Server.getInstance().getModule("system"), so the
 * server and that module must already be available.
 */
package org.cyberix.ems.web.server.tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.Module;
import org.cyberix.ems.web.common.module.mes.MesBaseObj;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ISnmpUnitsHandler;
import org.cyberix.ems.web.server.command.system.commander.snmp.SnmpCommon;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.mail.MailSender;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.snmp4j.MessageException;

/**
 * Common server tools.
 *
 *
 */
public final class ServerTools {
    /**
     * Commander for call common SNMP methods;
     */
    private static final SnmpCommon SNMP_COMMON = new SnmpCommon();

    /**
     * Constructor of tools class.
     */
    private ServerTools() {
    }

    /**
     * Parse device version.
     *
     * @param strVersion Version String.
     * @param deviceType Device type.
     * @param logger     Logger.
     * @return Device Version.
     * @throws CyberixException If Error occurred.
     */
    public static Version parseVersion(String strVersion, FullNameObj deviceType, Logger logger) throws CyberixException {
        // A null version and a null device type are rejected with different labels before any
        // parser lookup, so the lookup never receives a null type.
        if (strVersion == null) {
            throw new CyberixException(SystemLanguageLabel.EMPTY_VERSION.getName());
        }

        if (deviceType == null) {
            throw new CyberixException(SystemLanguageLabel.UNKNOWN_DEVICE_TYPE.getName());
        }

        VersionParser parser = DeviceParserVersionPool.getInstance().getParser(deviceType.getType());

        Version result;
        // A device type with no registered parser still yields a Version: the raw string is kept
        // only as its comments, and no parsed fields are set here.
        if (parser == null) {
            result = new Version();
            result.setComments(strVersion);
        } else {
            result = parser.parse(strVersion, deviceType, logger);
        }

        return result;
    }

    /**
     * This method appends to existing command unix shell params.
     *
     * @param cmd command as string.
     * @return Commands array.
     */
    public static String[] getExecCmd(String cmd) {
        // Wrapping the command in sh -c lets the shell read the whole string, so pipes, redirects
        // and quoting inside cmd take effect; callers must quote any part that has to stay one
        // word, as getOnePingCmd does.
        String sh[] = new String[3];
        sh[0] = "sh";
        sh[1] = "-c";
        sh[2] = cmd;
        return sh;
    }

    /**
     * Execute shell command and collect its output lines.
     *
     * @param cmd  String.
     * @param name String.
     * @param logger    Logger.
     * @return str arrayList.
     */
    public static List<String> execShellCommand(String cmd, String name, Logger logger) {
        final List<String> params = new ArrayList<>();

        // The joined text is built only for the debug log; the array itself is what gets executed.
        StringBuilder sbb = new StringBuilder();
        String[] cmdarray = getExecCmd(cmd);
        for (String cmdc : cmdarray) {
            sbb.append(cmdc).append(" ");
        }

        logger.debug("execShellCommand cmd=%s", sbb.toString());
        // A one-element array serves as the line counter because the lambda may only capture
        // effectively final locals; the callback adds each output line to params in the order it
        // receives them.
        final Integer[] i = {0};
        Execute.executeRuntime(null, logger, null, line -> {
            params.add(line);
            logger.debug("execShellCommand str[%d] = %s", i[0], line);
            i[0]++;
        }, name + "InputThread", name + "OutputThread", cmdarray);
        // The list holds whatever lines the callback received; an empty list means no output
        // reached it.
        return params;
    }

    /**
     * Метод генерирует команду для пинга одного devicа.
     *
     * @param addr адрес девайса
     * @return String
     */
    public static String getOnePingCmd(String addr) {
        // String.valueOf turns a null address into the text "null" rather than throwing; the extra
        // space before the argument makes no difference to the shell.
        return "ping -c 1 -W 1  " + shellQuote(String.valueOf(addr));
    }

    /**
     * Quote a value as a single shell word.
     *
     * @param value value.
     * @return quoted value.
     */
    private static String shellQuote(String value) {
        // Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen), so a'b
        // becomes 'a'\''b' and the shell sees one word with no expansion.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Метод парсит вывод команды пинг чтобы получить время пинга или 0 если пинга нет.
     *
     * @param respList лист со строками ответа
     * @return PingAnswer
     * @throws Exception когда не получилось пропарсить вывод
     */
    public static PingAnswer parseOnePingCmd(List<String> respList) throws Exception {
        // The answer is stamped with the current time before parsing, so it records when the
        // output was read, not when the ping ran.
        PingAnswer pinganswer = new PingAnswer(System.currentTimeMillis());
        for (String line : respList) {
            if (!line.contains("packets transmitted")) {
                continue;
            }
            // Splitting the summary on spaces puts the received count at index 3: "1 packets
            // transmitted, 0 received, ..." gives ["1","packets","transmitted,","0",...], so a 0
            // here marks the device unavailable with ping 0.0. A line with fewer than four fields,
            // or a non-number at index 3, throws to the caller.
            int packCount = Integer.parseInt(line.split(" ")[3]);
            if (packCount == 0) {
                pinganswer.setAvaliable(false);
                pinganswer.setPing(0.0);
                return pinganswer;
            }
            // Only the first summary line is examined; when no summary line exists, the device is
            // still marked available below.
            break;
        }
        pinganswer.setAvaliable(true);
        for (String line : respList) {
            // For "rtt min/avg/max/mdev = 0.045/0.050/0.061/0.007 ms", index 3 is
            // "0.045/0.050/0.061/0.007", and part 0, the minimum, becomes the ping value; if
            // several such lines appear, the last one wins.
            if (line.contains("rtt min/avg/max/mdev")) {
                String rttField = line.split(" ")[3];
                String[] pingParts = rttField.split("/");
                pinganswer.setPing(Double.parseDouble(pingParts[0]));
            }
        }
        return pinganswer;
    }

    /**
     * Synch real device type.
     *
     * @param treeObj    Device TreeObj.
     * @param logger     Logger.
     * @param session    Session.
     */
    public static void syncRealDevType(SnmpObj treeObj, Logger logger, EmsSessionType session) {
        // Failures are logged and not rethrown, so callers cannot tell from here whether the
        // subtype check worked; CyberixException.checkError chooses between an error entry with
        // stack trace and an info entry.
        try {
            /*  synchronous detect real subtype of device  */
            SNMP_COMMON.checkOid(treeObj, logger, session);
        } catch (Exception exc) {
            if (CyberixException.checkError(exc)) {
                logger.error("Error while real subtype checking. treeObj = " + treeObj, exc);
            } else {
                logger.info("Error while real subtype checking. treeObj = %s; error = %s",
                        treeObj, exc);
            }
        }
    }

    /**
     * Method retrieves Unit List from device.
     * @param mesObj Object MES
     * @param logger Logger
     * @throws CyberixException on errors
     */
    public static void syncUnitList(MesBaseObj mesObj, Logger logger) throws CyberixException {
        // The handler lookup runs outside the try, so an exception from it reaches the caller,
        // while errors from reading units are only logged.
        ProtocolHandler snmpHandler = ProtocolHandlerUtils.getProtocolHandler(mesObj);
        try {
            // A handler that cannot list units leaves the object's unit list untouched.
            if (!(snmpHandler instanceof ISnmpUnitsHandler snmpMesHandler)) {
                return;
            }
            Set<Integer> units = snmpMesHandler.getUnits(mesObj);
            // The set is copied into a concurrent queue before it is stored on the object.
            mesObj.setUnitsList(new ConcurrentLinkedQueue<>(units));
        } catch (Exception exc) {
            LoggerTools.printError(logger, exc, "Error while read unitList : %s", exc);
            if (CyberixException.checkError(exc)) {
                logger.error("Error while read unitList. treeObj = " + mesObj, exc);
            } else {
                logger.info("Error while read unitList. treeObj = %s; error = %s",
                        mesObj, exc);
            }
        }
    }

    /**
     * Get shared directory.
     *
     * @return Shared directory.
     * @throws CyberixException If Error occurred.
     */
    public static String getSharedDir() throws CyberixException {
        // Unlike getSystemConfig, no module type check is made here: a missing module or a config
        // of another type surfaces as a NullPointerException or a ClassCastException.
        Module module = Server.getInstance().getModule("system");
        SystemConfig systemConfig = (SystemConfig) module.getConfig();
        return systemConfig.getSharedFilesDir();
    }

    /**
     * Get tmp dir for db bkp.
     *
     * @return path.
     */
    public static String getDbTmpDir() {
        Module module = Server.getInstance().getModule("system");
        SystemConfig systemConfig = (SystemConfig) module.getConfig();
        return systemConfig.getDbTmpFilesDir();
    }

    /**
     * Get ping period in milliseconds.
     *
     * @return ping period.
     */
    public static int getSystemPingPeriod() {
        int pingPeriod = TreeContainer.getInstance().getPingPeriod();
        // The container keeps the period in seconds; for example, 30 becomes 30000 ms.
        return pingPeriod * 1000;
    }

    public static String printSnmpError(MessageException me) {
        return null;
    }

    /**
     * Send mail to addresses.
     *
     * @param subject    Subject.
     * @param body       Body.
     * @param toAddresses Recipients.
     * @param logger     Logger.
     * @throws CyberixException If Error occurred.
     * @throws MessagingException If mail sending failed.
     */
    public static void transportMail(
            String subject, String body, List<String> toAddresses, Logger logger)
            throws CyberixException, MessagingException {
        // Mail settings are read only when the "system" module is a SystemServerModule; otherwise
        // the method throws the module access error at the end.
        final ServerModule module = Server.getInstance().getModule("system");

        if (module instanceof SystemServerModule) {
            SystemConfig systemConfig = (SystemConfig) module.getConfig();

            String mailServer = systemConfig.getAlertMailServer();
            // Required settings are checked in a fixed order (server, login, password, sender),
            // and the first missing one stops the send with its own message; the port is used
            // exactly as read.
            if (mailServer == null) {
                throw new org.cyberix.ems.web.common.exception.MessageException("Mail server address is absent.");
            }

            int port = systemConfig.getMailPort();

            String login = systemConfig.getAlertLogin();
            if (login == null) {
                throw new org.cyberix.ems.web.common.exception.MessageException("Mail server login is absent.");
            }

            String password = systemConfig.getAlertPasswd();
            if (password == null) {
                throw new org.cyberix.ems.web.common.exception.MessageException("Mail server password is absent.");
            }

            final String fromAddress = systemConfig.getAlertFrom();
            if (fromAddress == null) {
                throw new org.cyberix.ems.web.common.exception.MessageException("Mail sender address is absent.");
            }

            // getAlertEmailEncryption() must not return null, since name() is called on it
            // directly.
            final String encryptionMode = systemConfig.getAlertEmailEncryption().name();

            logger.info("Send mail toAddresses = " + toAddresses);

            // Recipients are checked after the config, so a misconfigured mail server is reported
            // before an empty recipient list.
            if (toAddresses == null || toAddresses.size() == 0) {
                throw new org.cyberix.ems.web.common.exception.MessageException("No mail recipients addresses.");
            }

            MailSender mailSender =
                    new MailSender(login, password, mailServer, port, encryptionMode, systemConfig.getSslProtocol());

            Message message = mailSender.createMessage();

            // To set several receivers.
            for (String recipient : toAddresses) {
                // Each recipient is parsed by InternetAddress, which throws on a malformed address
                // before anything is sent.
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
            }

            // From.
            message.setFrom(new InternetAddress(fromAddress));

            // Subject.
            message.setSubject(subject);

            message.setSentDate(new Date());

            // Content.
            Multipart multipart = new MimeMultipart();
            BodyPart messageBodyPart = new MimeBodyPart();
            // A body containing "<html" anywhere is sent as UTF-8 HTML, and any other body as
            // plain text; body must not be null, because contains would throw.
            if (body.contains("<html")) {
                messageBodyPart.setContent(body, "text/html; charset=utf-8");
            } else {
                messageBodyPart.setText(body);
            }

            // The single body part is still wrapped in a multipart, so both content types share
            // the same message layout.
            multipart.addBodyPart(messageBodyPart);
            message.setContent(multipart);

            // Send.
            Transport.send(message);
        } else {
            throw new org.cyberix.ems.web.common.exception.MessageException(Convert.moduleAccessError("system"));
        }
    }

    /**
     * Get system config.
     *
     * @return System config.
     * @throws CyberixException If Error occurred.
     */
    public static SystemConfig getSystemConfig() throws CyberixException {
        // The module is type-checked, and the failure logged, before the config cast, so callers
        // get a CyberixException rather than a cast error.
        final ServerModule module = Server.getInstance().getModule("system");
        if (!(module instanceof SystemServerModule)) {
            LogWriter.l.error(Convert.moduleAccessError("system"));
            throw new CyberixException(Convert.moduleAccessError("system"));
        } else {
            return (SystemConfig) module.getConfig();
        }
    }

    /**
     * Create internal command and run it.
     *
     * @param action Action.
     * @param objType Object.
     * @param user User.
     * @param sessionId Session ID.
     * @param function      Function.
     * @param <T>           return type
     * @return Return.
     * @throws CyberixException If Error occurred.
     */
    public static <T> T executeCommand(
            String action, FullNameObj objType, User user, String sessionId, Function function)
            throws CyberixException {
        // The function is attached to the command before the handler manager receives it together
        // with the LogWriter.db logger.
        Command command = new Command(action, objType, user, sessionId);
        command.setFunction(function);
        Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.db);
        // The cast to T is unchecked: only the first element of the response is returned, and a
        // wrong type shows up as a ClassCastException where the caller assigns the result.
        return (T) response.get(0);
    }
}
