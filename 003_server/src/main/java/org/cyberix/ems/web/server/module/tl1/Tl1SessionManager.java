/*
 * Keeps the process-wide set of TL1 sessions in a static ConcurrentHashMap keyed by session id,
 * reached through a single eagerly created instance. Concurrent add, remove and lookup need no
 * extra locking, and iterations over the values are weakly consistent and never throw
 * ConcurrentModificationException. sendOntMessage broadcasts a message to each session that is
 * authenticated and has ONT notices enabled. getInfo and getCacheStats expose the list for
 * diagnostics.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.WrongSocketException;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/** класс управления кэшем tl1 сессий
 * сделан как потокобезопасное хранилище для tl1 сессий
 *
 */
public class Tl1SessionManager implements ICacheStats {

    private static final Tl1SessionManager ourInstance = new Tl1SessionManager();

    public static Tl1SessionManager getInstance() {
        return ourInstance;
    }

    private Tl1SessionManager() {
    }

    // ************************************* Работа со списком ses ***************************************

    private static final ConcurrentHashMap<String, Tl1Session> sessionList = new ConcurrentHashMap<>();

    public void addSession(Tl1Session session) throws CyberixException {
        if (session == null) {
            throw new MessageException("Tl1Session not found.");
        }
        // The key is the id at the moment of adding; an existing session with the same id is
        // silently replaced.
        sessionList.put(session.getId(), session);
    }

    public boolean deleteSession(Tl1Session session) {
        // Removal uses the session's current id, so it finds the entry only if getId has not
        // changed since addSession; the return value reports whether anything was removed.
        Tl1Session prev = sessionList.remove(session.getId());
        LogWriter.tl1.debug("Removed %s", prev);
        return prev != null;
    }

    public boolean deleteSession(String sessionId) {
        Tl1Session prev = sessionList.remove(sessionId);
        LogWriter.tl1.debug("Removed %s", prev);
        return prev != null;
    }

    public ConcurrentHashMap<String, Tl1Session> getSessionList() {
        return sessionList;
    }

    public boolean isSessionsEmpty() {
        return sessionList.size() == 0;
    }

    public boolean isAuthSessionsEmpty() {
        if (isSessionsEmpty()) {
            return true;
        }

        // Returns false at the first authenticated session found; an empty map returns true
        // without scanning.
        for (Tl1Session ses : sessionList.values()) {
            if (ses.isAuth()) {
                return false;
            }
        }
        return true;
    }

    public void sendOntMessage(Tl1Message msg) {
        for (Tl1Session session: getSessionList().values()) {
            try {
                // Each session's failure is caught separately, so one broken socket does not stop
                // delivery to the rest; writeMessage is synchronized per session, so concurrent
                // broadcasts do not interleave within one message.
                if (session.isAuth() && session.isEnableOntNotice()) {
                    session.writeMessage(msg);
                }
            } catch (WrongSocketException e) {
                LogWriter.tl1.error(Convert.concatObj("Send message error. Session = ",
                        session, "; Message = ", msg), e);
            }
        }
    }

    public String getInfo() {
        StringBuilder sb = new StringBuilder("Tl1SessionManager");

        // ****** list
        if (sessionList.isEmpty()) {
            sb.append("\n\tSession list is empty!");
        } else {
            for (Tl1Session session: sessionList.values()) {
                sb.append("\n\t- ");
                sb.append(Convert.concatObj(session.getIp(), ":", session.getPort()));
                sb.append(" : ");
                if (session.isAuth()) {
                    sb.append(session.getUser());
                    sb.append(" auth at ");
                    sb.append(Convert.getRussianDateTime(session.getAuthDate()));
                } else {
                    sb.append("not auth");
                }
                // last restart date
                if (TL1Par.TMOUT > 0) {
                    Tl1Timer tt = session.getSessionTimer();
                    if (tt != null) {
                        sb.append("; last active at ");
                        sb.append(Convert.getRussianDateTime(tt.getLastRestartDate()));
                        sb.append(" (");
                        sb.append(tt.getLastRestartCause().name());
                        sb.append(")");
                    }
                }
            }
        }
        // ****** timers
        if (TL1Par.TMOUT <= 0) {
            sb.append("\n\tSessions activity timer is not used.");
        }
        return sb.toString();
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        return new ArrayList<CacheStatInfo>() {{
            // The live map itself is handed to CacheStatInfo under the name "sessionList".
            add(new CacheStatInfo("sessionList", sessionList));
        }};
    }
}
