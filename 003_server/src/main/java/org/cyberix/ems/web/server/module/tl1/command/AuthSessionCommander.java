/*
 * ACT-USER handler: checks the login name from the AID and the password from the data block, then
 * marks the session authenticated and registers it with UserSessionManager as a TL1 session.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.commander.auth.AuthUserCommander;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * ACT-USER: logs the TL1 session in ({@code ACT-USER:[tid]:<login>:<ctag>::<password>;}). The
 * login checks are those of the GUI login (user, expiry date, password, multi-user rules).
 */
public class AuthSessionCommander extends Tl1Commander {

    /**
     * No TID is accepted and the AID is mandatory, so the base handle has already rejected a blank
     * login before aid.trim() runs.
     */
    public AuthSessionCommander() {
        super(false, false, true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        Collection<Tl1Message> result = new ArrayList<>();
        // A repeated ACT-USER on a logged-in session answers COMPLD naming the current user and
        // runs no new check.
        if (session.isAuth()) {
            Tl1Message msg = Tl1Tools.createResponseMessage(tid, "COMPLD", ctag);
            msg.addData("Already logged in as ", session.getUser().getName());
            result.add(msg);
            return result;
        }
        String password = data == null ? "" : data.trim();
        User user = new AuthUserCommander().checkUser(aid.trim(), password, session.getIp(), false, false, true,
                LogWriter.tl1);
        // setAuth and the registration run only after checkUser has returned a user, so the
        // session stays unauthenticated when the check throws.
        session.setAuth(user);
        UserSessionManager.getInstance().addSession(session.getId(), user.getName(), session.getIp(), user,
                EmsSessionType.TL1);
        LogWriter.tl1.info("TL1 user '%s' logged in from %s", user.getName(), session.getIp());
        result.add(Tl1Tools.createResponseMessage(tid, "COMPLD", ctag));
        return result;
    }
}
