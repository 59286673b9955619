/*
 * CANC-USER handler that removes a logged-in session from UserSessionManager and marks it
 * cancelled, answering COMPLD in every case.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * CANC-USER: logs the TL1 session out; the connection stays open.
 */
public class CancelSessionCommander extends Tl1Commander {

    /**
     * No block is mandatory and no TID is accepted.
     */
    public CancelSessionCommander() {
        super(false, false, false);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        Collection<Tl1Message> result = new ArrayList<>();
        // A session that is not logged in gets no cleanup but still answers COMPLD, so a repeated
        // CANC-USER succeeds.
        if (session.isAuth()) {
            // deleteSession receives getUser() before setCancel runs; the log line afterwards
            // names the user through getLastLogin.
            UserSessionManager.getInstance().deleteSession(session.getId(), session.getUser(), session.getIp(),
                    "TL1 CANC-USER", LogWriter.tl1);
            session.setCancel();
            LogWriter.tl1.info("TL1 user '%s' logged out", session.getLastLogin());
        }
        result.add(Tl1Tools.createResponseMessage(tid, "COMPLD", ctag));
        return result;
    }
}
