/*
 * Base class of every command argument. It keeps the target object id, the method and tab names, a
 * payload and the audit data: log mode, log function, the named tree object and the edited
 * parameters. A caller fills these through setters or addEdit while running a command, then calls
 * getLogs with the user, the host and the caught exception to build audit entries; no entries come
 * out unless setMode was called. Subclasses add their own fields and inherit this logging.
 */
package org.cyberix.ems.web.common.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.obj.CyberixObj;

/**
 * Arguments of a Command: the object it works on, the method, and what to write to the audit log.
 */
public class Function implements Serializable {
    private static final long serialVersionUID = 1L;

    private int objId;
    private String methodName;
    private String tabName;
    private String processId;
    private String description;
    /** Payload of the command. */
    private Object object;
    /** Object the audit log entry names. */
    private CyberixObj treeObj;
    /**
     * Null means the function writes no audit entries.
     */
    private LogsMode mode;
    private LogsFunction type;
    /** Edited parameters, for the audit log. */
    private List<EditParam<Object>> editParams = new ArrayList<>();

    public Function() {
    }

    public Function(int objId) {
        this.objId = objId;
    }

    /** Copies the common fields of another function. */
    public Function(Function other) {
        // A null source leaves every field at its default, with an empty edit list.
        if (other != null) {
            this.objId = other.objId;
            this.methodName = other.methodName;
            this.tabName = other.tabName;
            this.processId = other.processId;
            this.description = other.description;
            this.object = other.object;
            this.treeObj = other.treeObj;
            this.mode = other.mode;
            this.type = other.type;
            // The list is copied, so edits added to the copy do not reach the source, but the
            // EditParam entries themselves are shared.
            this.editParams = new ArrayList<>(other.editParams);
        }
    }

    public int getObjId() { return objId; }
    public void setObjId(int objId) { this.objId = objId; }
    public String getMethodName() { return methodName; }
    public void setMethodName(String methodName) { this.methodName = methodName; }
    public String getTabName() { return tabName; }
    public void setTabName(String tabName) { this.tabName = tabName; }
    public String getProcessId() { return processId; }
    public void setProcessId(String processId) { this.processId = processId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    @SuppressWarnings("unchecked")
    public <T> T getObject() { return (T) object; }

    public void setObject(Object object) { this.object = object; }
    public CyberixObj getTreeObj() { return treeObj; }
    /** Sets the object the audit log names (a light copy of objects other than CyberixObj). */
    public void setTreeObj(org.cyberix.ems.web.common.obj.TreeObj treeObj) {
        this.treeObj = treeObj instanceof CyberixObj ? (CyberixObj) treeObj
                : org.cyberix.ems.web.common.tools.CommonTreeObjTools.createCyberixObj(treeObj);
    }
    public LogsMode getMode() { return mode; }
    public void setMode(LogsMode mode) { this.mode = mode; }
    public LogsFunction getType() { return type; }
    public void setType(LogsFunction type) { this.type = type; }
    public List<EditParam<Object>> getEditParams() { return editParams; }

    /** Records an edited parameter for the audit log. */
    public void addEdit(String paramName, Object oldValue, Object newValue) {
        // Duplicates are kept, and each call adds one more audit entry.
        editParams.add(new EditParam<>(paramName, oldValue, newValue));
    }

    /** Edited parameter by name, or null. */
    public EditParam<Object> getEditParam(String paramName) {
        // Returns the first entry with that name, so with duplicates the earliest edit wins; a
        // null name never matches.
        for (EditParam<Object> p : editParams) {
            if (p.getParamName() != null && p.getParamName().equals(paramName)) {
                return p;
            }
        }
        return null;
    }

    /** Audit log entries of this function (none when no log mode is set). */
    public Collection<LogsInfo> getLogs(String login, String host, Throwable exc) {
        // Passes null info, so the entry text falls back to the description.
        return getLogs(login, host, null, exc);
    }

    /**
     * Audit log entries of this function: one per edited parameter, or one for the whole action.
     * The result flag and text come from the exception (null means success).
     */
    public Collection<LogsInfo> getLogs(String login, String host, String info, Throwable exc) {
        List<LogsInfo> list = new ArrayList<>();
        if (mode == null) {
            return list;
        }
        // Example: with edits "a" and "b" this yields two entries with the same info and result,
        // each carrying one parameter; with no edits it yields one entry.
        if (editParams.isEmpty()) {
            list.add(createLog(login, host, info, exc));
        } else {
            for (EditParam<Object> p : editParams) {
                LogsInfo log = createLog(login, host, info, exc);
                log.setParam(p.getParamName(), p.getOldValue(), p.getNewValue());
                list.add(log);
            }
        }
        return list;
    }

    private LogsInfo createLog(String login, String host, String info, Throwable exc) {
        LogsInfo log = new LogsInfo(login, host, mode, type, treeObj);
        // A non-null info takes priority over the description; when both are null no info is set.
        if (info != null) {
            log.setInfo(info);
        } else if (description != null) {
            log.setInfo(description);
        }
        // Example: a null exception gives OK, and any exception gives ERROR and is stored on the
        // entry.
        log.setResultFlag(exc == null ? LogsResultFlag.OK : LogsResultFlag.ERROR);
        if (exc != null) {
            log.setError(exc);
        }
        return log;
    }

    @Override
    public String toString() {
        // Example: objId 5, method "set" and no tab give "Function[objId=5, method=set]";
        // subclasses print their own simple name.
        return getClass().getSimpleName() + "[objId=" + objId + ", method=" + methodName
                + (tabName == null ? "" : ", tab=" + tabName) + "]";
    }
}
