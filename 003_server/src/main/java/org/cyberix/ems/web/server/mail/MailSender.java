/*
 * Builds one javax.mail SMTP session from the server, port, login and encryption settings, and
 * hands out new MIME messages bound to that session. Callers fill in and send the messages; the
 * constructor decides authentication, encryption and timeouts once for every message.
 */
package org.cyberix.ems.web.server.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * SMTP session of the server's mails (javax.mail): server, port, login, and the encryption mode
 * (a name containing "SSL" gives SMTPS, one containing "TLS" gives STARTTLS).
 */
public class MailSender {

    private final Session session;

    public MailSender(String login, String password, String mailServer, int port, String encryptionMode,
            String sslProtocol) {
        Properties props = new Properties();
        props.put("mail.smtp.host", mailServer);
        props.put("mail.smtp.port", Integer.toString(port));
        // Authentication is on only for a non-empty login; a null or empty login sends mail
        // without credentials.
        boolean auth = login != null && !login.isEmpty();
        props.put("mail.smtp.auth", Boolean.toString(auth));
        String mode = encryptionMode == null ? "" : encryptionMode.toUpperCase();
        // SSL is tested first, so a mode such as "SSL/TLS" gives SMTPS rather than STARTTLS; a
        // null or unknown mode adds neither and leaves the connection unencrypted.
        if (mode.contains("SSL")) {
            props.put("mail.smtp.ssl.enable", "true");
        } else if (mode.contains("TLS")) {
            props.put("mail.smtp.starttls.enable", "true");
            // With STARTTLS required, the send fails instead of going on in plain text when the
            // server does not offer it.
            props.put("mail.smtp.starttls.required", "true");
        }
        if (sslProtocol != null && !sslProtocol.isEmpty()) {
            props.put("mail.smtp.ssl.protocols", sslProtocol);
        }
        // javax.mail reads both timeouts in milliseconds, so connecting and each read may wait at
        // most 30 seconds.
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        Authenticator authenticator = !auth ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(login, password);
            }
        };
        // getInstance makes a new session rather than the shared default one, so these properties
        // stay separate from other sessions in the JVM.
        session = Session.getInstance(props, authenticator);
    }

    /** A new empty message of the session. */
    public Message createMessage() {
        return new MimeMessage(session);
    }
}
