/*
 * Holds a subject, a body and a byte array of attached client files; all are plain fields, null
 * until set, and not checked here.
 */
package org.cyberix.ems.web.common.command;

/**
 * Mail to the support: subject, body and attached client files.
 */
public class MailFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String subject;
    private String body;
    /**
     * Stored and returned as the same array, without a copy.
     */
    private byte[] guiFiles;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public byte[] getGuiFiles() {
        return guiFiles;
    }

    public void setGuiFiles(byte[] guiFiles) {
        this.guiFiles = guiFiles;
    }

}
