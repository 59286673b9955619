/*
 * Keeps every session in one concurrent map keyed by session id, and that map is the single source
 * for authentication, alert delivery and tree-object locking. addSession registers an entry and
 * notifies the login listeners. checkSessionAuth validates each command and refreshes the
 * session's activity. deleteSession frees the session's locks, drops its alert counter and
 * notifies the delete listeners. Locks have no table of their own: they live in each session's
 * lock list, so the lock owner is found by scanning sessions. GUI sessions are also written under
 * the user name to a shared memcached store when one is configured.
 */
package org.cyberix.ems.web.server.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.LockNodeClass;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.AlertGuiStatistic;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NeedAuthException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.session.LockObjInfo;
import org.cyberix.ems.web.common.session.UserSessionInfo;
import org.cyberix.ems.web.common.user.AuthCheckFunction;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.common.user.AuthKeycloakFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;
import org.cyberix.ems.web.server.tools.config.ConfigManager;

/**
 * Registry of the sessions of GUI, Northbound and internal users: login checks, per-session
 * alert queues, and locks of tree objects (an object is locked by at most one session).
 * The server runs CheckSessionsTask on it; a memcached server (config.txt key
 * memcached_server_ip_port) is used when it is set.
 */
public class UserSessionManager {

    /**
     * The only instance; the constructor is private.
     */
    private static final UserSessionManager INSTANCE = new UserSessionManager();
    /** ActionEvent id of a GUI session; other sessions get SERVICE_EVENT_ID. */
    private static final int GUI_EVENT_ID = 1;
    private static final int SERVICE_EVENT_ID = 2;

    /**
     * Keyed by session id. Each entry owns its lock list and alert queue, so removing an entry
     * drops both.
     */
    private final ConcurrentHashMap<String, UserSessionEntry> sessions = new ConcurrentHashMap<>();
    /**
     * Exposed as a live map; this class only hands it out and never reads it.
     */
    private final Map<String, Object> guiAlertCheckerList = new ConcurrentHashMap<>();
    /**
     * Counters of alerts dropped from full queues, keyed by session id; a counter is created on
     * the first drop and removed with the session.
     */
    private final Map<String, RemoveAlertsInfo> removeAlertsMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let fire iterate while listeners subscribe from other threads.
     */
    private final List<ActionListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<ActionListener> deleteListeners = new CopyOnWriteArrayList<>();
    /**
     * Counts each alert once per putAlertIntoGuiQueue call, however many sessions receive it.
     */
    private final AtomicLong handledAlerts = new AtomicLong();
    /**
     * Created at most once, by the first isMemcachedInit call; it stays null when no server is
     * configured.
     */
    private volatile MemcachedUserSessionManager memcached;
    /**
     * Null until isAllowedMultiUser first asks the storage.
     */
    private volatile Boolean multiUser;
    private volatile boolean memcachedChecked;

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    /** True when a memcached server (config.txt memcached_server_ip_port) shares the logins. */
    public boolean isMemcachedInit() {
        // Double-checked with a volatile flag. The flag is set before the configuration is read,
        // so the store is looked up at most once and a failed creation is not retried.
        if (!memcachedChecked) {
            synchronized (this) {
                if (!memcachedChecked) {
                    memcachedChecked = true;
                    ConfigManager cfg = Server.getInstance().getConfigTxt();
                    String ipPort = cfg == null ? null : cfg.getProperty(MemcachedUserSessionManager.MEMCACHED_SERVER_CFG);
                    if (ipPort != null && !ipPort.trim().isEmpty()) {
                        memcached = new MemcachedUserSessionManager(ipPort.trim());
                    }
                }
            }
        }
        // A local copy of the volatile field, so the null check and isInited use the same object.
        MemcachedUserSessionManager m = memcached;
        return m != null && m.isInited();
    }

    /**
     * Refuses a login that is active on another EMS server (memcached).
     */
    public void checkMemcachedLogin(String login, String fromAddr) throws CyberixException {
        // Reads the field directly, so nothing is checked until an earlier isMemcachedInit call
        // has created the store.
        MemcachedUserSessionManager m = memcached;
        if (m == null) {
            return;
        }
        String host = m.isSessionActive(login);
        // A null host means the store holds no live session for the login; a session from the same
        // address is allowed.
        if (host != null && !host.equals(fromAddr)) {
            throw new WrongAuthException(null, "system.gui.authorization.registfailedalreadlyinsystem", login, host);
        }
    }

    /** True when the users may log in from several hosts (the USERS_IP table exists). */
    public boolean isAllowedMultiUser() {
        Boolean m = multiUser;
        // Concurrent first calls may each query the storage, and the last result written stays
        // cached.
        if (m == null) {
            m = MultiUserStorage.checkMultiUserMode();
            multiUser = m;
        }
        return m;
    }

    /** Name of the user mode of the server. */
    public String getServerUserMode() {
        return isAllowedMultiUser() ? "MULTI_USER" : "SINGLE_USER";
    }

    public void addSession(String sessionId, String login, String host, User user, EmsSessionType type) {
        // Logs through the server's default logger.
        addSession(sessionId, login, host, user, type, LogWriter.l);
    }

    /**
     * Registers a session (status CREATED).
     */
    public void addSession(String sessionId, String login, String host, User user, EmsSessionType type, Logger logger) {
        UserSessionEntry entry = new UserSessionEntry(login, host, sessionId, user, type);
        // These types become system sessions. System sessions are never expired by
        // checkSessionAuth and are left out of the printed session lists.
        if (type == EmsSessionType.HANDLERS || type == EmsSessionType.MONITORS) {
            entry.setSystem(true);
        }
        // A session with the same id is replaced, and the locks in the old entry are then no
        // longer found by findLocker.
        sessions.put(sessionId, entry);
        // Only GUI sessions go to memcached. A store failure is logged and the login still
        // succeeds.
        if (isMemcachedInit() && entry.isGui()) {
            try {
                memcached.setSession(entry);
            } catch (CyberixException e) {
                logger.error("Memcached add session %s error: %s", sessionId, e.getMessage());
            }
        }
        logger.info("Session added: %s", entry);
        // Listeners run after the entry is in the map, so they can look it up by its id.
        fire(loginListeners, entry);
    }

    /** Removes a session of the server's own (no user, no host). */
    public void deleteSession(String sessionId, String reason, Logger logger) {
        // Server-internal sessions have no user or host to log.
        deleteSession(sessionId, null, null, reason, logger);
    }

    public void deleteSession(String sessionId, User user, String host, String reason) {
        deleteSession(sessionId, user, host, reason, LogWriter.l);
    }

    /**
     * Removes a session and frees its locks.
     */
    public void deleteSession(String sessionId, User user, String host, String reason, Logger logger) {
        if (sessionId == null) {
            return;
        }
        // The alert counter is removed even when the id has no entry.
        UserSessionEntry entry = sessions.remove(sessionId);
        removeAlertsMap.remove(sessionId);
        if (entry == null) {
            return;
        }
        // Locks are freed before the delete listeners run, so a listener already sees the objects
        // unlocked.
        entry.deleteAllObjectFromLockList();
        MemcachedUserSessionManager m = memcached;
        if (m != null && entry.isGui()) {
            // One key per user name: it goes with the user's last session; while another session of
            // the user lives, that one writes it again.
            UserSessionEntry left = null;
            // Any remaining GUI session of the same user will do; the last one found in iteration
            // order is used.
            for (UserSessionEntry e : sessions.values()) {
                if (e.isGui() && Objects.equals(e.getUserName(), entry.getUserName())) {
                    left = e;
                }
            }
            try {
                if (left == null) {
                    m.removeSession(entry.getUserName());
                } else {
                    m.setSession(left);
                }
            } catch (CyberixException e) {
                logger.error("Memcached delete session %s error: %s", sessionId, e.getMessage());
            }
        }
        // The log names the passed user when given, else the user of the entry.
        logger.info("Session deleted: %s (%s@%s). Reason: %s", sessionId, user == null ? entry.getUserName() : user.getName(),
                host, reason);
        fire(deleteListeners, entry);
    }

    public UserSessionEntry getSession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public ConcurrentHashMap<String, UserSessionEntry> getSessionList() {
        // The live map is returned, not a copy, so changes by callers act on the registry itself.
        return sessions;
    }

    public void updateSessionStatus(String sessionId, UserSessionStatus status) {
        UserSessionEntry entry = getSession(sessionId);
        if (entry != null) {
            entry.setStatus(status);
        }
    }

    /**
     * Checks that the command belongs to a live session. Only the login functions may come
     * without a session.
     */
    public void checkSessionAuth(Command command) throws CyberixException {
        String sessionId = command.getSessionId();
        // Without a session id, only the three login functions pass; every other command needs
        // authentication.
        if (sessionId == null) {
            Function f = command.hasFunction() ? command.getFunction() : null;
            if (f instanceof AuthFunction || f instanceof AuthKeycloakFunction || f instanceof AuthCheckFunction) {
                return;
            }
            throw new NeedAuthException(null, "Session is not defined for command " + command.getAction());
        }
        UserSessionEntry entry = sessions.get(sessionId);
        if (entry == null) {
            throw new NeedAuthException(null, "Session '" + sessionId + "' not found");
        }
        // An expired non-system session is deleted first, which frees its locks and notifies the
        // listeners, and only then is the error thrown.
        if (!entry.isSystem() && entry.isExpired()) {
            deleteSession(sessionId, entry.getUserEntry(), entry.getHost(), "Session expired");
            throw new NeedAuthException(null, "Session '" + sessionId + "' expired");
        }
        entry.setLastActivityNow(command.getAction());
        if (isMemcachedInit() && entry.isGui()) {
            // The shared key lives for the session timeout from its last write: each command of
            // the session writes it again.
            try {
                memcached.setSession(entry);
            } catch (CyberixException e) {
                LogWriter.l.error("Memcached refresh session %s error: %s", sessionId, e.getMessage());
            }
        }
        // Alert polls refresh the session activity but not the user's own activity time.
        if (!"PING_ALERT".equals(command.getAction())) {
            entry.setUserLastActivityNow();
        }
        // A user already set on the command is kept.
        if (command.getUser() == null) {
            command.setUser(entry.getUserEntry());
        }
    }

    /** Moves the queued alerts of the command's session into the response. */
    public void fillAlerts(Command command, Response response) {
        UserSessionEntry entry = getSession(command.getSessionId());
        if (entry == null) {
            return;
        }
        LinkedList<AlertCyberix> list = new LinkedList<>();
        // This drains the session queue. Alerts already in the response are placed first: a
        // response holding [a] with queue [b, c] ends as [a, b, c].
        entry.getAllAlertsFromQueue(list);
        // When the queue is empty the response's alerts are left untouched.
        if (!list.isEmpty()) {
            if (response.getAlerts() != null) {
                list.addAll(0, response.getAlerts());
            }
            response.setAlerts(list);
        }
    }

    /** Queues an alert for each given session. */
    public void putAlertIntoGuiQueue(AlertCyberix alert, Collection<UserSessionEntry> entries) {
        for (UserSessionEntry entry : entries) {
            // The return value counts the alerts the entry dropped to make room; a counter is only
            // created when that count is above zero.
            int removed = entry.addAlertIntoQueue(alert);
            if (removed > 0) {
                removeAlertsMap.computeIfAbsent(entry.getSessionId(), k -> new RemoveAlertsInfo()).add(removed);
            }
        }
        handledAlerts.incrementAndGet();
    }

    public Map<String, RemoveAlertsInfo> getRemoveAlertsMap() {
        return removeAlertsMap;
    }

    /** Checkers (by alert subcode) that decide whether a GUI needs a change alert. */
    public Map<String, Object> getGuiAlertCheckerList() {
        return guiAlertCheckerList;
    }

    public void addAlertGuiStat(AlertGuiStatistic statistic, String sessionId) {
        UserSessionEntry entry = getSession(sessionId);
        if (entry != null) {
            entry.addAlertGuiStat(statistic);
        }
    }

    public void putUserTabs(String sessionId, Object userTabs) {
        UserSessionEntry entry = getSession(sessionId);
        if (entry != null && userTabs instanceof AlertTabConstraint) {
            entry.setUserTabs((AlertTabConstraint) userTabs);
        }
    }

    public void clearUserTabs(String sessionId) {
        UserSessionEntry entry = getSession(sessionId);
        if (entry != null) {
            entry.clearUserTabs();
        }
    }

    /**
     * @return a message when the login is already used from another host, else null
     */
    public String checkDoubledLogin(String login, String fromAddr) {
        // Only non-expired GUI sessions from another host count. A null fromAddr makes any such
        // session count, and login must not be null.
        for (UserSessionEntry e : sessions.values()) {
            if (e.isGui() && login.equals(e.getUserName()) && !e.isExpired()
                    && (fromAddr == null || !fromAddr.equals(e.getHost()))) {
                return "User '" + login + "' is already logged in from " + e.getHost();
            }
        }
        return null;
    }

    /** Host of another live session of the login, or null. */
    public String getUserHost(String login, String fromAddr) {
        // Unlike checkDoubledLogin, sessions of every origin count here.
        for (UserSessionEntry e : sessions.values()) {
            if (login.equals(e.getUserName()) && !e.isExpired()
                    && (fromAddr == null || !fromAddr.equals(e.getHost()))) {
                return e.getHost();
            }
        }
        return null;
    }

    /**
     * @return the login when a Northbound session of it is live from another host, else null
     */
    public String checkNbiDoubledLogin(String login, String fromAddr) {
        // Northbound sessions match here without an expiry check.
        for (UserSessionEntry e : sessions.values()) {
            if (e.getOrigin() == EmsSessionType.NORTHBOUND && login.equals(e.getUserName())
                    && (fromAddr == null || !fromAddr.equals(e.getHost()))) {
                return e.getUserName() + "@" + e.getHost();
            }
        }
        return null;
    }

    /** Live sessions of GUI users. */
    public Collection<UserSessionEntry> getActiveUserSessionList() {
        // A snapshot list, so later session changes do not alter it.
        Collection<UserSessionEntry> result = new ArrayList<>();
        for (UserSessionEntry e : sessions.values()) {
            if (e.isGui() && !e.isExpired()) {
                result.add(e);
            }
        }
        return result;
    }

    public Collection<UserSessionInfo> getActiveGuiSessionList() {
        Collection<UserSessionInfo> result = new ArrayList<>();
        for (UserSessionEntry e : getActiveUserSessionList()) {
            result.add(e.getInfoObj());
        }
        return result;
    }

    /** Printed live sessions of the mode. */
    public List<String> getActiveSessionList(EmsConst.UsersListMode mode, boolean engOnly) {
        // Every non-system, non-expired session is listed; the mode does not filter the list.
        List<String> result = new ArrayList<>();
        for (UserSessionEntry e : sessions.values()) {
            if (!e.isSystem() && !e.isExpired()) {
                result.add(e.printSession(engOnly));
            }
        }
        return result;
    }

    public List<String> getActiveSessionListWoNBI(boolean engOnly) {
        List<String> result = new ArrayList<>();
        for (UserSessionEntry e : sessions.values()) {
            if (!e.isSystem() && !e.isExpired() && e.getOrigin() != EmsSessionType.NORTHBOUND) {
                result.add(e.printSession(engOnly));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ locks

    /** Session that locks the object, or null. */
    private UserSessionEntry findLocker(int objId) {
        // A linear scan over all sessions, so locking costs grow with the number of sessions.
        for (UserSessionEntry e : sessions.values()) {
            if (e.getLockObjInfo(objId) != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * @return who locks the object ("login@host (lock)"), or null when it is free
     */
    public String checkLockingTreeObject(int objId) throws CyberixException {
        UserSessionEntry locker = findLocker(objId);
        if (locker == null) {
            return null;
        }
        // Example: user admin on host h1 holding object 7 gives "admin@h1 (" followed by the lock
        // info ")".
        return locker.getUserName() + "@" + locker.getHost() + " (" + locker.getLockObjInfo(objId) + ")";
    }

    public String checkLockingTreeObject(int objId, Logger logger) throws CyberixException {
        String locker = checkLockingTreeObject(objId);
        if (locker != null) {
            logger.warn("Object %d is locked by %s", objId, locker);
        }
        return locker;
    }

    /**
     * Locks the object for the session; fails when another session holds it.
     */
    public synchronized void lockTreeObject(String sessionId, int objId, String action) throws CyberixException {
        UserSessionEntry entry = getSession(sessionId);
        if (entry == null) {
            throw new CyberixException(null, "Session '", sessionId, "' not found for locking object ", objId);
        }
        UserSessionEntry locker = findLocker(objId);
        if (locker != null && locker != entry) {
            throw new org.cyberix.ems.web.common.exception.LockObjectException(null, "Object ", objId,
                    " is locked by ", locker.getUserName(), "@", locker.getHost());
        }
        entry.addObjectToLockList(objId, action);
    }

    public void lockTreeObject(String sessionId, int objId, String action, Logger logger) throws CyberixException {
        lockTreeObject(sessionId, objId, action);
        logger.debug("Object %d locked by session %s (%s)", objId, sessionId, action);
    }

    public void unlockTreeObject(String sessionId, int objId) throws CyberixException {
        UserSessionEntry entry = getSession(sessionId);
        // Fails when the session is gone or the object is not in its lock list; it never frees
        // another session's lock.
        if (entry == null || entry.deleteObjectFromLockList(objId) == null) {
            throw new CyberixException(null, "Object ", objId, " is not locked by session '", sessionId, "'");
        }
    }

    public void unlockTreeObjectWOExc(String sessionId, int objId, Logger logger) {
        try {
            unlockTreeObject(sessionId, objId);
        } catch (Exception e) {
            // Errors are logged as warnings and never thrown.
            logger.warn("Unlock object %d error: %s", objId, e.getMessage());
        }
    }

    public void unlockAllTreeObjectsList(String sessionId) {
        UserSessionEntry entry = getSession(sessionId);
        if (entry != null) {
            entry.deleteAllObjectFromLockList();
        }
    }

    /** Frees the object whoever locks it. */
    public void unlockObjById(int objId) {
        // Asks every session to drop the id, because the owner is not indexed.
        for (UserSessionEntry e : sessions.values()) {
            e.deleteObjectFromLockList(objId);
        }
    }

    /** Locks the object of the command's function for its session. */
    public LockNodeClass checkAndLockObjByCmd(Command cmd) throws CyberixException {
        Function f = cmd.getFunction();
        if (f == null) {
            throw new CyberixException(null, "No object to lock in command ", cmd.getAction());
        }
        // The command's action is stored as the lock description shown by checkLockingTreeObject.
        lockTreeObject(cmd.getSessionId(), f.getObjId(), cmd.getAction());
        return new LockNodeClass(cmd.getSessionId(), f.getObjId());
    }

    /** Locks the object of the process function for the process session. */
    public LockNodeClass checkAndLockObjByProcess(CyberixAsyncProcess<?, ?> process) throws CyberixException {
        // A process whose function is not a Function is treated as having no object to lock.
        Function f = process.getFunction() instanceof Function ? (Function) process.getFunction() : null;
        if (f == null) {
            throw new CyberixException(null, "No object to lock in process ", process.getInfo().getProcessName());
        }
        lockTreeObject(process.getSessionId(), f.getObjId(), process.getInfo().getProcessName());
        return new LockNodeClass(process.getSessionId(), f.getObjId());
    }

    public boolean unlockObjByLockClassQuietly(LockNodeClass lock) {
        try {
            unlockTreeObject(lock.getSessionId(), lock.getObjId());
            return true;
        } catch (Exception e) {
            LogWriter.l.error("Unlock %s error: %s", lock, e.getMessage());
            return false;
        }
    }

    public boolean unlockObjByProcessQuietly(CyberixAsyncProcess<?, ?> process) {
        try {
            // Any failure, including a function that is not a Function, is logged and gives false.
            unlockTreeObject(process.getSessionId(), ((Function) process.getFunction()).getObjId());
            return true;
        } catch (Exception e) {
            LogWriter.l.error("Unlock object of process %s error: %s", process, e.getMessage());
            return false;
        }
    }

    /** Frees the locks of deleted objects. */
    public void processDeleteObj(Collection<Integer> ids) {
        for (Integer id : ids) {
            // Deleted objects are unlocked in every session, whoever held them.
            unlockObjById(id);
        }
    }

    // ------------------------------------------------------------------ info

    public void subscribeForLogin(ActionListener listener) {
        loginListeners.add(listener);
    }

    public void subscribeForDelete(ActionListener listener) {
        deleteListeners.add(listener);
    }

    private static void fire(List<ActionListener> listeners, UserSessionEntry entry) {
        // The event source is the entry, its id marks a GUI or service session, and its command
        // string is the session id.
        ActionEvent ev = new ActionEvent(entry, entry.isGui() ? GUI_EVENT_ID : SERVICE_EVENT_ID, entry.getSessionId());
        for (ActionListener l : listeners) {
            try {
                l.actionPerformed(ev);
            } catch (Exception e) {
                LogWriter.l.error("Session listener error: %s", e.toString());
            }
        }
    }

    public StringBuilder getBlockObjectsInfo() {
        StringBuilder sb = new StringBuilder("Locked objects:\n");
        for (UserSessionEntry e : sessions.values()) {
            for (LockObjInfo info : e.getLockList()) {
                // One line per lock, tagged with the owner's user info and session id.
                sb.append('\t').append(e.getUserInfo()).append(" [").append(e.getSessionId()).append("]: ").append(info)
                        .append('\n');
            }
        }
        return sb;
    }

    public StringBuilder getHandleAlertsInfo() {
        StringBuilder sb = new StringBuilder("Alerts put into GUI queues: ").append(handledAlerts.get()).append('\n');
        for (UserSessionEntry e : sessions.values()) {
            sb.append('\t').append(e.getUserInfo()).append(" [").append(e.getSessionId()).append("] queue=")
                    .append(e.getAlertQueueSize());
            RemoveAlertsInfo r = removeAlertsMap.get(e.getSessionId());
            if (r != null) {
                // Shown only for sessions that have dropped alerts.
                sb.append(", dropped=").append(r.getRemoveAlertSize());
            }
            sb.append('\n');
        }
        return sb;
    }

    public StringBuilder getInfoListOfSessions() {
        StringBuilder sb = new StringBuilder("Sessions: ").append(sessions.size()).append('\n');
        for (UserSessionEntry e : sessions.values()) {
            sb.append('\t').append(e).append('\n');
        }
        return sb;
    }

    public StringBuilder getInfo() {
        // Calling isMemcachedInit here may create the memcached store on first use.
        return new StringBuilder("UserSessionManager: sessions=").append(sessions.size()).append(", multiUser=")
                .append(multiUser).append(", memcached=").append(isMemcachedInit()).append('\n');
    }

    /** Count of the alerts dropped from one session's full queue. */
    public static class RemoveAlertsInfo {
        /**
         * Atomic because alerts can be queued for one session from several threads.
         */
        private final AtomicLong size = new AtomicLong();

        void add(int count) {
            size.addAndGet(count);
        }

        public long getRemoveAlertSize() {
            return size.get();
        }
    }
}
