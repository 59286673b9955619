/*
 * Timer callback for a TL1 command that runs too long. init must store the session and the ctag
 * before the timer fires; otherwise actionPerformed sends nothing. Both fields are volatile, so
 * values written by init on one thread are seen by the timer thread.
 */
package org.cyberix.ems.web.server.module.tl1.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Fires when a TL1 command runs longer than its time limit and sends the TL1 "in progress"
 * acknowledgment ({@code IP <ctag>} followed by '&lt;') to the session.
 */
public class CommandTimerListener implements ActionListener {

    private volatile Tl1Session session;
    private volatile String ctag;

    /**
     * @param session session of the running command
     * @param ctag correlation tag of the running command
     */
    public void init(Tl1Session session, String ctag) {
        this.session = session;
        this.ctag = ctag;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The session is read once into a local, so a concurrent init cannot change it between the
        // null check and the write.
        Tl1Session current = session;
        if (current == null) {
            return;
        }
        // The ctag is copied into a final local for the anonymous message, e.g. ctag 17 gives
        // "\r\nIP 17\r\n<".
        final String tag = ctag;
        Tl1Message ack = new Tl1Message() {
            @Override
            public String getText() {
                return "\r\nIP " + tag + "\r\n<";
            }
        };
        try {
            current.writeMessage(ack);
        } catch (Exception ex) {
            LogWriter.tl1.error("Can't send IP acknowledgment for ctag " + tag, ex);
        }
    }
}
