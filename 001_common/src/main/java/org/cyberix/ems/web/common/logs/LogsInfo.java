/*
 * Collects one audit entry. An entry is usually built with a constructor taking login, host, mode
 * and function, then filled through setObject, setParam, setError or the setters before being
 * stored. createDate is taken at construction and resultFlag starts as OK, so an entry never
 * passed a throwable counts as successful. setObject and setParam turn live objects into strings,
 * so the entry keeps only text, enums, the id and the date.
 */
package org.cyberix.ems.web.common.logs;

import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * One audit log entry: who did what on which object, and the result.
 */
public class LogsInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Zero until setId is called; this class never assigns it itself.
     */
    private long id;
    /**
     * Stamped when the object is created, not when it is saved, for every constructor.
     */
    private java.util.Date createDate = new java.util.Date();
    private String login;
    private String userHost;
    private LogsMode mode;
    private LogsFunction function;
    private String name;
    private String fullType;
    private String nodePath;
    private String subName;
    private String subIndex;
    private String paramName;
    private String oldValue;
    private String newValue;
    private String info;
    private LogsResultFlag resultFlag = LogsResultFlag.OK;
    private String resultText;
    private String error;

    public LogsInfo() {
    }

    public LogsInfo(String login, String userHost, LogsMode mode, LogsFunction function) {
        this.login = login;
        this.userHost = userHost;
        this.mode = mode;
        this.function = function;
    }

    public LogsInfo(String login, String userHost, LogsMode mode, LogsFunction function, TreeObj object) {
        // The user and action fields are set first, and the object's name, type and path are then
        // added on top.
        this(login, userHost, mode, function);
        setObject(object);
    }

    /** Takes name, type and tree path of the object (null is ignored). */
    public void setObject(TreeObj object) {
        // A null object leaves any name, type and path set earlier in place rather than clearing
        // them.
        if (object != null) {
            this.name = object.getName();
            this.fullType = object.getFullType();
            this.nodePath = object.getPathStr();
        }
    }

    /** Sets the parameter name and its old and new values. */
    public void setParam(String paramName, Object oldValue, Object newValue) {
        this.paramName = paramName;
        // Values are kept as toString text, so an Integer 5 becomes "5", and null stays null
        // rather than becoming the text "null".
        this.oldValue = oldValue == null ? null : oldValue.toString();
        this.newValue = newValue == null ? null : newValue.toString();
    }

    /** Marks the entry as failed with the error text of the throwable. */
    public void setError(Throwable exc) {
        // Only a non-null throwable changes the entry, so setError(null) keeps the earlier flag
        // and texts.
        if (exc != null) {
            this.resultFlag = LogsResultFlag.ERROR;
            // Throwable.toString gives the class name plus the message, so error keeps the
            // exception type that resultText lacks.
            this.error = exc.toString();
            // A result text set before the failure wins over the exception message. For example,
            // setResultText("timeout") followed by setError(e) keeps "timeout".
            if (this.resultText == null) {
                this.resultText = exc.getMessage();
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUserHost() {
        return userHost;
    }

    public void setUserHost(String userHost) {
        this.userHost = userHost;
    }

    public LogsMode getMode() {
        return mode;
    }

    public void setMode(LogsMode mode) {
        this.mode = mode;
    }

    public LogsFunction getFunction() {
        return function;
    }

    public void setFunction(LogsFunction function) {
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullType() {
        return fullType;
    }

    public void setFullType(String fullType) {
        this.fullType = fullType;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(String subIndex) {
        this.subIndex = subIndex;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public LogsResultFlag getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(LogsResultFlag resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getError() {
        return error;
    }

    /**
     * Sets the error text alone and leaves resultFlag unchanged, unlike setError.
     */
    public void setErrorText(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Leaves out id, path, type, sub fields, info and error, and drops the colon part when
        // resultText is null. For example: LogsInfo[date, u1@h1, DEVICE/EDIT, ap1, ssid: a -> b,
        // OK].
        return "LogsInfo[" + createDate + ", " + login + "@" + userHost + ", " + mode + "/" + function
                + ", " + name + ", " + paramName + ": " + oldValue + " -> " + newValue + ", " + resultFlag
                + (resultText == null ? "" : ": " + resultText) + "]";
    }

}
