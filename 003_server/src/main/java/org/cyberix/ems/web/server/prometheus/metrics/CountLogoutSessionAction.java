/*
 * Listener that counts a session ending by atomically subtracting one from the GUI or the service
 * counter passed to its package-private constructor. The counter is chosen by event id the same
 * way as on login. If a counter would drop below zero, it is reset to zero and an error naming the
 * event source is logged.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.cyberix.ems.web.server.LogWriter;

public class CountLogoutSessionAction implements ActionListener, Serializable {
    private AtomicInteger guiSessions;
    private AtomicInteger serviceSessions;

    CountLogoutSessionAction(AtomicInteger guiSessions, AtomicInteger serviceSessions) {
        this.guiSessions = guiSessions;
        this.serviceSessions = serviceSessions;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // event id 1 marks a GUI session, any other id a service session
        if (event.getID() == 1) {
            guiSessions.addAndGet(-1);
            // For example, with the GUI counter at 0, a logout takes it to -1; this check restores
            // 0 and logs the error.
            if (guiSessions.get() < 0) {
                guiSessions.set(0);
                LogWriter.l.error("GUI sessions counter error: the number of sessions cannot be negative ("
                        + event.getSource() + ").");
            }
        } else {
            serviceSessions.addAndGet(-1);
            if (serviceSessions.get() < 0) {
                serviceSessions.set(0);
                LogWriter.l.error("Service sessions counter error: the number of sessions cannot be negative ("
                        + event.getSource() + ").");
            }

        }
    }
}
