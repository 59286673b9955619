/*
 * Handles a support-mail command: it reads the mail server, port, login, password, support address
 * and encryption mode from the system module's config, builds a multipart message and sends it
 * through Transport. The first part is the user's text followed by EMS server info. The second is
 * either the tar.gz of server logs made by createServerLogsArch or, when that archive is too
 * large, a plain-text note. A third part holds the GUI log bytes when the command carries them.
 * handle deletes the archive in its finally block whether sending succeeded or not.
 */
package org.cyberix.ems.web.server.command.system;

import org.cyberix.ems.web.server.Par;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.MailFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.mail.MailSender;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Команда отправки письма в техподдержку с темой, описанием проблемы
 * и архивами логов сервера и GUI
 */
public class SendMailToSupportCommander extends Commander {

    /**
     * Builds the support message from the subject and body, appends EMS server info and attaches
     * the server log archive. If the GUI archive was sent, it is attached as well. Errors other
     * than CyberixException are wrapped in SystemErrorException, and the temporary archive is
     * deleted in the finally block.
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {

        // Both are declared outside the try so the catch blocks can log the function and the
        // finally block can delete the archive; archFile stays null until createServerLogsArch
        // returns.
        MailFunction function = null;
        File archFile = null;

        try {
            function = (MailFunction) command.getFunction();

            // The mail settings live only in the config of the "system" module, so a missing
            // module or one of another type stops the command with a MessageException before any
            // network work.
            ServerModule module = Server.getInstance().getModule("system");
            if (module == null || !(module instanceof SystemServerModule)) {
                throw new MessageException(Convert.moduleAccessError("system"));
            }
            SystemConfig config = (SystemConfig) module.getConfig();
            String mailServer = config.getAlertMailServer();
            // Each required setting is checked for null; the MessageException passes the
            // CyberixException catch unchanged.
            if (mailServer == null) {
                throw new MessageException("Mail server address is absent.");
            }
            int port = config.getMailPort();
			String login = config.getAlertLogin();
            if (login == null) {
                throw new MessageException("Mail server login is absent.");
            }
            String password = config.getAlertPasswd();
            if (password == null) {
                throw new MessageException("Mail server password is absent.");
            }
            String toAddress = config.getSupportMail();
            logger.info("SendToSupport: toAddress = %s", toAddress);
            if (toAddress == null) {
                throw new MessageException("Support mail address is absent.");
            }
            // The encryption setting is an enum, and its constant name is passed to MailSender as
            // a string together with the SSL protocol from the same config.
            String encryptionMode = config.getAlertEmailEncryption().name();
            String subject = function.getSubject();
            String body = function.getBody();

            MailSender mailSender = new MailSender(
					login, password, mailServer, port, encryptionMode, config.getSslProtocol());
            // Server info is appended after three blank-line-separated markers, so support
            // receives the user's description first and the server details below it.
            body += "\n\n\n============ EMS Server ===============\n\n" +
                    Server.getInstance().getEmsServerInfo();

            // MailSender builds the Message from the login, server, port and encryption values, so
            // only the recipient, sender, subject and date are set here.
            Message message = mailSender.createMessage();
            message.addRecipient(MimeMessage.RecipientType.TO, new InternetAddress(toAddress));
            message.setFrom(new InternetAddress("ems_test@sender.example"));
            message.setSubject(subject);
            message.setSentDate(new Date());

            // Parts are added in a fixed order: text body, then the server-log part, then the
            // optional GUI archive.
            Multipart multipart = new MimeMultipart();
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(body);
            multipart.addBodyPart(messageBodyPart);

            //create server logs files arch
            archFile = createServerLogsArch(logger);
            // Archives under 20,000,000 bytes are attached as files. For a 25,000,000-byte
            // archive, the else branch adds an inline note instead: "Server logs file archive very
            // big (25000000). More then 20Mb."
            if(archFile.length() < 20000000) {
                MimeBodyPart mimeBodyPart = new MimeBodyPart();
                DataSource source = new FileDataSource(archFile);
                mimeBodyPart.setDataHandler(new DataHandler(source));
                mimeBodyPart.setFileName(archFile.getName());
                mimeBodyPart.setDisposition( Part.ATTACHMENT );
                multipart.addBodyPart( mimeBodyPart );
            } else {
                MimeBodyPart mimeBodyPart = new MimeBodyPart();
                mimeBodyPart.setText("Server logs file archive very big (" +
                        archFile.length() +
                        "). More then 20Mb.");
                mimeBodyPart.addHeader("Content-Type", "text/plain; charset=UTF-8");
                mimeBodyPart.setDisposition(Part.INLINE);
                multipart.addBodyPart( mimeBodyPart );
            }

            //attach gui files archive
            if(function.getGuiFiles() != null) {
                MimeBodyPart mimeBodyPart = new MimeBodyPart();
                DataSource source = new ByteArrayDataSource(function.getGuiFiles(), "application/octet-stream");
                mimeBodyPart.setDataHandler(new DataHandler(source));
                mimeBodyPart.setFileName("gul_logs.zip");
                mimeBodyPart.setDisposition( Part.ATTACHMENT );
                multipart.addBodyPart( mimeBodyPart );
            }

            // The multipart becomes the message content only after every part is added, so the
            // send always sees the full set of parts.
            message.setContent(multipart);

            Transport.send(message);

        } catch (CyberixException ee) {
            // CyberixException subtypes such as the MessageException thrown for missing settings
            // are rethrown as they are, so the generic catch below does not wrap them.
            throw ee;
        } catch (MessagingException se) {
            logger.error(Convert.concatObj("Send mail to support Mail error. function = ", function,
                    "; error = ", se), se);
            // For mail failures only the message text is passed on, with a null cause, while the
            // full exception goes to the log above.
            throw new SystemErrorException(null, "Send mail to support Mail error : \n",
                    se.getMessage());
        } catch (Exception e) {
            logger.error(Convert.concatObj("Send mail to support System error. function = ", function,
                    "; error = ", e), e);
            // Any other failure, including I/O errors while attaching the archive, is wrapped with
            // the original exception as its cause.
            throw new SystemErrorException(e, "Send mail to support System error : \n", e);
        } finally {
            //удаляем файл после отправки на почту
            boolean ok = FileTools.deleteFile(archFile, logger);
            logger.info("Delete tmp-file '%s' : %b", archFile, ok);
        }
    }

    /**
     * архивируем файлы логов EMS сервера
     */
    private File createServerLogsArch(final Logger logger) throws CyberixException {
        // Set to null first so the catch block can include the command in its error text even if
        // building the name fails.
        String runcommand = null;
        // The timestamp pattern uses only digits, dashes and underscores, so the archive path
        // contains no spaces and survives the whitespace split below.
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String archName;

        try {
            archName = Convert.concatObj("/tmp/cyberix_server_logs_",
                    formatter.format(new Date()), ".tar.gz");

            // tar archives the module log directory and /tmp/gc.log into one gzip file under /tmp.
            runcommand = Convert.concatObj("tar -zcvf ", archName, " ", Par.MODULE_LOG_DIR, "/ /tmp/gc.log");
            logger.debug("EMS logs arch command '%s'", runcommand);

            // The command is split on whitespace, so the archive and log paths must contain no
            // spaces.
            Process ps = new ProcessBuilder(runcommand.split("\\s+"))
                    .redirectErrorStream(true).start();
            // Drain the merged tar output so the process never blocks on a full pipe.
            try (InputStream in = ps.getInputStream()) {
                byte[] buf = new byte[8192];
                while (in.read(buf) != -1) {
                    // discard
                }
            }
            // Waiting for tar to exit ensures the archive is complete before the file check below
            // reads it.
            ps.waitFor();
            logger.debug("Done");
        } catch (Exception ex) {
            // Any failure to start, read or wait for tar is reported with the exact command line
            // in the message.
            throw new SystemErrorException(ex, "File archiving (", runcommand,
                    ")\n breaks with error: ", ex);
        }
        // Success is judged by whether the archive file exists after tar finishes; a missing file
        // raises a SystemErrorException.
        File result = new File(archName);
        if (!result.exists()) {
            logger.error("Archive not created!");
            throw new SystemErrorException(null, "Archive not created!");
        }
        return result;
    }

}
