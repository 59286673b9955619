/*
 * Carries one request from a client or from the server across Java serialization: its action,
 * object type, user, session, optional Function, positional parameters and flags. Extra commands
 * for other panels, keyed by panel id, ride along in a list of one-entry maps. getLogs passes a
 * login and host to the Function, which builds the log entries. The getInfo family formats text
 * for the logs.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.logs.LogsInfo;

/**
 * A request from a client (GUI, TL1, NBI) or from the server itself. It travels over Java
 * serialization, so everything it holds is Serializable.
 */
public class Command implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Unique id, used to interrupt a running command. */
    private final String commandId = UUID.randomUUID().toString();
    private String action;
    private FullNameObj objectType;
    private User user;
    private String sessionId;
    private Function function;
    /** Positional parameters of the command. */
    private List<Object> params = new ArrayList<>();
    /** Object and panels the GUI has open: null means unchanged, empty means none. */
    private AlertTabConstraint userConstraint;
    /** Commands of other panels sent along (panel id to command), run asynchronously. */
    private Collection<Map<String, Command>> additionalCommands;
    /** Ready log entries to write when the command succeeds. */
    private Collection<LogsInfo> logsInfo;
    /**
     * True unless cleared, while the other flags start false.
     */
    private boolean addToResponse = true;
    private boolean onlyForOnePanel;
    private boolean needLogs;
    private boolean needLockObjOnServer = false;
    private boolean useEnLang;
    /** Client address, set by the server on receipt. */
    private String clientInetAddress;

    public Command(String action) {
        this.action = action;
    }

    public Command(String action, FullNameObj objectType, User user, String sessionId) {
        this.action = action;
        this.objectType = objectType;
        this.user = user;
        this.sessionId = sessionId;
    }

    /**
     * The argument order differs from the four-argument constructor: here the session id comes
     * before the user.
     */
    public Command(String action, FullNameObj objectType, String sessionId, User user, Object... params) {
        this(action, objectType, user, sessionId);
        // A null array adds no parameters and leaves the list empty.
        if (params != null) {
            Collections.addAll(this.params, params);
        }
    }

    public String getCommandId() { return commandId; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public FullNameObj getObjectType() { return objectType; }
    public void setObjectType(FullNameObj objectType) { this.objectType = objectType; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    @SuppressWarnings("unchecked")
    public <T extends Function> T getFunction() { return (T) function; }
    public void setFunction(Function function) { this.function = function; }
    public boolean hasFunction() { return function != null; }

    /** Parameter at the index, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getParam(int index) {
        // An index out of range gives null, the same as a stored null parameter. The cast is
        // unchecked, as in getFunction.
        return index >= 0 && index < params.size() ? (T) params.get(index) : null;
    }

    public void addParam(Object param) {
        params.add(param);
    }

    public List<Object> getParams() { return params; }
    public AlertTabConstraint getUserConstraint() { return userConstraint; }
    public void setUserConstraint(AlertTabConstraint userConstraint) { this.userConstraint = userConstraint; }

    public boolean hasAdditionalCommands() {
        return additionalCommands != null && !additionalCommands.isEmpty();
    }

    public Collection<Map<String, Command>> getAdditionalCommands() { return additionalCommands; }

    public void addAdditionalCommand(String panelId, Command command) {
        // The list is created on first use, so hasAdditionalCommands stays false until then.
        if (additionalCommands == null) {
            additionalCommands = new ArrayList<>();
        }
        // Each entry is its own immutable one-entry map. Adding the same panel id twice gives two
        // entries, not a replacement.
        additionalCommands.add(Collections.singletonMap(panelId, command));
    }

    /** Actions of the additional commands, for the logs. */
    public String getAdditionalCommandsNames() {
        if (additionalCommands == null) {
            // With no additional commands the result is an empty string, not null.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map<String, Command> map : additionalCommands) {
            for (Map.Entry<String, Command> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                // Entries are joined as panelId=action and separated by ", ", and a null command
                // prints as null. For example: "ping=GET, stats=null".
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? null : e.getValue().getAction());
            }
        }
        return sb.toString();
    }

    public boolean hasLogsInfo() { return logsInfo != null && !logsInfo.isEmpty(); }
    public Collection<LogsInfo> getLogsInfo() { return logsInfo; }
    public void setLogsInfo(Collection<LogsInfo> logsInfo) { this.logsInfo = logsInfo; }
    public boolean needLogs() { return needLogs; }
    public void setNeedLogs(boolean needLogs) { this.needLogs = needLogs; }

    /** Log entries of the function for the command's user, with the result of the command. */
    public Collection<LogsInfo> getLogs(Throwable exc) {
        // With no user the login is null.
        String login = user == null ? null : user.getNameAndInterface();
        // The user's own host wins. The address recorded by the server is used only when there is
        // no user or the user has no host.
        String host = user == null || user.getHost() == null ? clientInetAddress : user.getHost();
        return getLogs(exc, login, host);
    }

    /** Log entries of the function for the given login and host, with the result. */
    public Collection<LogsInfo> getLogs(Throwable exc, String login, String host) {
        // With no function there is nothing to log, so a new empty list is returned.
        if (function == null) {
            return new ArrayList<>();
        }
        return function.getLogs(login, host, exc);
    }

    public boolean isAddToResponse() { return addToResponse; }
    public void setAddToResponse(boolean addToResponse) { this.addToResponse = addToResponse; }
    public boolean isOnlyForOnePanel() { return onlyForOnePanel; }
    public void setOnlyForOnePanel(boolean onlyForOnePanel) { this.onlyForOnePanel = onlyForOnePanel; }
    public boolean isNeedLockObjOnServer() { return needLockObjOnServer; }
    public void setNeedLockObjOnServer(boolean needLockObjOnServer) { this.needLockObjOnServer = needLockObjOnServer; }
    public boolean isUseEnLang() { return useEnLang; }
    public void setUseEnLang(boolean useEnLang) { this.useEnLang = useEnLang; }
    public String getClientInetAddress() { return clientInetAddress; }
    public void setClientInetAddress(String clientInetAddress) { this.clientInetAddress = clientInetAddress; }

    /** Full description for the logs. */
    public String getInfo() {
        // Prints only the user's name, while getAdditionalInfo uses the name and interface.
        return "Command[id=" + commandId + ", action=" + action + ", type=" + objectType
                + ", user=" + (user == null ? null : user.getName()) + ", session=" + sessionId
                + ", function=" + function + ", params=" + params + "]";
    }

    /** Short description: action, type and object id. */
    public String getShortInfo() {
        // With action "SET", a type that prints as "Port" and a function whose object id is 7,
        // this gives "SET/Port/7". Without a function it gives only "SET/Port".
        return action + "/" + objectType + (function == null ? "" : "/" + function.getObjId());
    }

    /** Short description with the function method. */
    public String getShort2Info() {
        // Adds the function's method name after the short info, for example "SET/Port/7/apply".
        return getShortInfo() + (function == null ? "" : "/" + function.getMethodName());
    }

    /** Details for the logs: user, client and additional commands. */
    public StringBuilder getAdditionalInfo() {
        // Returns a StringBuilder so callers can append more, and a null user prints as null.
        return new StringBuilder("user=").append(user == null ? null : user.getNameAndInterface())
                .append(", ip=").append(clientInetAddress)
                .append(", additional=[").append(getAdditionalCommandsNames()).append(']');
    }

    @Override
    public String toString() {
        return getInfo();
    }
}
