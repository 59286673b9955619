/*
 * Listener that counts a new login session by atomically adding one to either the GUI counter or
 * the service counter. Both counters are owned by the caller and passed in through the
 * package-private constructor.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class CountLoginSessionAction implements ActionListener, Serializable {
    private AtomicInteger guiSessions;
    private AtomicInteger serviceSessions;

    CountLoginSessionAction(AtomicInteger guiSessions, AtomicInteger serviceSessions) {
        this.guiSessions = guiSessions;
        this.serviceSessions = serviceSessions;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // event id 1 marks a GUI session, any other id a service session
        if (event.getID() == 1) {
            // addAndGet keeps concurrent logins from losing increments.
            guiSessions.addAndGet(1);
        } else {
            serviceSessions.addAndGet(1);
        }
    }
}
