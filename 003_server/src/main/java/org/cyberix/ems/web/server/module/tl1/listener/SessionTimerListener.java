/*
 * Timer callback that closes the socket of a TL1 session once the idle timeout expires; it only
 * logs and closes, and the end of the user session follows from the socket handler.
 */
package org.cyberix.ems.web.server.module.tl1.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;

/**
 * Fires when a TL1 session has been idle longer than the session timeout: the connection is
 * closed, and the socket handler then ends the user session.
 */
public class SessionTimerListener implements ActionListener {

    private final Tl1Session session;

    public SessionTimerListener(Tl1Session session) {
        this.session = session;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LogWriter.tl1.info("TL1 session timeout, close: %s", session.toLogString());
        session.closeSocket();
    }
}
