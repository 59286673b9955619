/*
 * Serializable reply to a command. It echoes the command id, session id and action, and carries a
 * list of result parameters with typed access by index. Failure can be reported through an
 * exception, a numeric code or a message, and hasError combines all three. It can also carry row
 * counts, status bar data, queued alerts and nested replies keyed by panel id, created on first
 * use.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Answer of the server to a Command. Errors travel inside it.
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    private String commandId;
    private String guiSessionId;
    private String action;
    /**
     * Final and never null; the setters clear and refill it, and getParams hands out this live
     * list.
     */
    private final List<Object> params = new ArrayList<>();
    private CyberixException exception;
    private int errorCode;
    private String errorMsg;
    private int rowCount;
    private int allRowCount;
    private StatusBarInfo statusBar;
    /** Alerts queued for the session, delivered with every reply. */
    private Collection<AlertCyberix> alerts;
    /** Answers to earlier additional commands, by panel id. */
    private Map<String, Response> additionalResponses;

    public String getCommandId() { return commandId; }
    public void setCommandId(String commandId) { this.commandId = commandId; }
    public String getGuiSessionId() { return guiSessionId; }
    public void setGuiSessionId(String guiSessionId) { this.guiSessionId = guiSessionId; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }

    /** Replaces the parameters by one parameter. */
    public void setParam(Object param) {
        params.clear();
        params.add(param);
    }

    public void addParam(Object param) {
        params.add(param);
    }

    /** Replaces the parameters. */
    public void setParams(Collection<?> list) {
        params.clear();
        if (list != null) {
            params.addAll(list);
        }
    }

    public List<Object> getParams() { return params; }

    /** Parameter at the index, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        // An index out of range gives null instead of an exception. The cast is unchecked, so a
        // wrong expected type fails with ClassCastException at the caller's assignment, not here.
        return index >= 0 && index < params.size() ? (T) params.get(index) : null;
    }

    public CyberixException getException() { return exception; }
    public void setException(CyberixException exception) { this.exception = exception; }

    /** True when an exception, an error code or an error message is set. */
    public boolean hasError() {
        // Any one of the three is enough, so a code of 0 with an empty message text still counts
        // as an error.
        return exception != null || errorCode != 0 || errorMsg != null;
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Sets the code and its message (in the current language) with the parameters. */
    public void setErrorCode(CyberixCode code, Object... params) {
        this.errorCode = code.getCode();
        // For CyberixCode.NONE the message is cleared instead of filled; the code is stored in
        // both cases.
        this.errorMsg = code == CyberixCode.NONE ? null : code.getMsg(params);
    }

    public String getErrorMsg() { return errorMsg; }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** Sets the error message joined from parts. */
    public void setErrorMsg(Object... parts) {
        // Parts are joined with no separator. A single String argument goes to setErrorMsg(String)
        // instead, and a call with no parts stores an empty text, which hasError still reports as
        // an error.
        StringBuilder sb = new StringBuilder();
        for (Object o : parts) {
            sb.append(o);
        }
        this.errorMsg = sb.toString();
    }

    public int getRowCount() { return rowCount; }
    public void setRowCount(int rowCount) { this.rowCount = rowCount; }
    public int getAllRowCount() { return allRowCount; }
    public void setAllRowCount(int allRowCount) { this.allRowCount = allRowCount; }
    public StatusBarInfo getStatusBar() { return statusBar; }
    public void setStatusBar(StatusBarInfo statusBar) { this.statusBar = statusBar; }
    public Collection<AlertCyberix> getAlerts() { return alerts; }
    public void setAlerts(Collection<AlertCyberix> alerts) { this.alerts = alerts; }

    public Map<String, Response> getAdditionalResponses() { return additionalResponses; }

    public void addAdditionalResponse(String panelId, Response response) {
        // The map is created on first use, so getAdditionalResponses returns null until then; a
        // second response for the same panel id replaces the first.
        if (additionalResponses == null) {
            additionalResponses = new HashMap<>();
        }
        additionalResponses.put(panelId, response);
    }

    /** Description for the logs. */
    public String getInfo() {
        // Id 7, action get, two params and code 5 give Response[id=7, action=get, params=2,
        // errorCode=5]; a null exception, a zero code and a null message are left out.
        return "Response[id=" + commandId + ", action=" + action + ", params=" + params.size()
                + (exception == null ? "" : ", exception=" + exception)
                + (errorCode == 0 ? "" : ", errorCode=" + errorCode)
                + (errorMsg == null ? "" : ", errorMsg=" + errorMsg) + "]";
    }

    @Override
    public String toString() {
        return getInfo();
    }
}
