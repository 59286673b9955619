/*
 * Periodic timer task that walks the shared session map from UserSessionManager and deletes each
 * session that has expired. Sessions whose role is named "Northbound" and system sessions are
 * skipped. For an expired session it builds a reason listing which checks failed (ping timeout,
 * user end date, inactivity) and passes it to deleteSession in a localized message. A failure on
 * one entry is logged, and the loop moves on to the next.
 */
package org.cyberix.ems.web.server.session;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Задача периодической проверки сессий
 */
public class CheckSessionsTask extends TimerTask {

    @Override
    public void run() {
        
        LogWriter.l.debug("Start. checkSession");
        
        final ConcurrentHashMap<String, UserSessionEntry> sessionList = UserSessionManager.getInstance().getSessionList();

        if (sessionList.isEmpty()) {
            return;
        }
                
        final Collection<UserSessionEntry> values = sessionList.values();
        
        // The values view of a ConcurrentHashMap is weakly consistent, so sessions removed during
        // the loop do not throw ConcurrentModificationException.
        for (UserSessionEntry entry : values) {
            
            LogWriter.l.debug("--- session : %s", entry);
            
            checkExpired(entry);               
        }
               
    }
      
    /**
     * Пометка просроченной сессии на завершение
     *
     * @param entry проверяемая сессия
     */
    private void checkExpired(final UserSessionEntry entry) {
        // This task never deletes these sessions, even when their user's end date has passed.
        if (entry.getUserEntry().getRole().getName().equals("Northbound") || entry.isSystem()) {
            return;
        }
        if (entry.isExpired()) {
            final StringBuilder errMsg = new StringBuilder(128);
            // Each flag is checked again against the current time, so one or more lines are
            // appended.
            if (entry.isTimeoutPingExpired()) {
                errMsg.append('\n').append("Timeout Ping expired.");
            }
            if (entry.isDataExpired()) {
                errMsg.append('\n').append("Finished User date expired.");
            }
            if (entry.isTimeoutUserInactivityExpired()) {
                errMsg.append('\n').append("Timeout User inactivity expired.");
            }

            // The catch keeps one failed delete from stopping the checks on later sessions.
            try {
                LogWriter.l.debug("Find expired session : %s", entry);
                UserSessionManager.getInstance().deleteSession(entry.getSessionId(),
                        entry.getUserEntry(),
                        entry.getHost(), 
                        Msg.getMessage("system.session.delete.msg.periodic_checking", errMsg));
            } catch (Exception ex) {
                LogWriter.l.error("Expired Session '" + entry + "' mark for delete error: " + ex.getMessage(), ex);
            }
        }
    }
    
}
