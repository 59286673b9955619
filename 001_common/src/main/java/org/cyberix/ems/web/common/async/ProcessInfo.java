/*
 * Holds one process's identity, status, dates, progress and messages, and answers when the process
 * may be dropped. Every addMsg call refreshes lastChangeDate, which the store-time checks fall
 * back on while stopDate is unset. isInActiveTooLongTime compares lastChangeDate against
 * activityTimeout in seconds; the other checks compare against the AsyncCons limits in
 * milliseconds.
 */
package org.cyberix.ems.web.common.async;

/**
 * State of an asynchronous process as the clients see it.
 */
public class ProcessInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String processName;
    private String owner;
    private String ipOwner;
    /**
     * A new process starts as TO_CONTINUE, whose action is progress.
     */
    private ProcessStatus processStatus = ProcessStatus.TO_CONTINUE;
    private java.util.Date startDate;
    private java.util.Date stopDate;
    /**
     * Set at creation, so the checks have a reference time before any message arrives.
     */
    private java.util.Date lastChangeDate = new java.util.Date();
    /**
     * 600 seconds, ten minutes; isInActiveTooLongTime multiplies it by 1000.
     */
    private long activityTimeout = 600;
    private int progress;
    /**
     * Messages in arrival order; setMsg replaces the list reference.
     */
    private java.util.ArrayList<AsyncReport> msg = new java.util.ArrayList<>();
    private int treeObjId;
    private String tabId;
    /**
     * Whatever object the process was started with; getInitObject casts it to the caller's type
     * without a check.
     */
    private Object initObject;

    public ProcessInfo() {
    }

    /** Adds a message. */
    public void addMsg(AsyncReport report) {
        msg.add(report);
        // Updated after every append, so any message counts as activity for the inactivity check.
        lastChangeDate = new java.util.Date();
    }

    /** Adds an INFO message. */
    public void addMsg(String text) {
        addMsg(new AsyncReport(AsyncCons.MsgType.INFO, text));
    }

    private long since(java.util.Date d) {
        // Milliseconds elapsed since d. A null date gives 0, so checks against positive limits
        // return false.
        return d == null ? 0 : System.currentTimeMillis() - d.getTime();
    }

    /** A finished process has been kept long enough. */
    public boolean isCompleteStoreTimeExpired() {
        // Falls back to lastChangeDate while stopDate is unset. For example, a process stopped 61
        // minutes ago gives 3,660,000 > 3,600,000, which is true.
        return since(stopDate != null ? stopDate : lastChangeDate) > AsyncCons.COMPLETE_STORE_TIME;
    }

    /** A failed process has been kept long enough. */
    public boolean isFailedStoreTimeExpired() {
        // Same fallback as above, compared against the 24-hour limit of 86,400,000 ms.
        return since(stopDate != null ? stopDate : lastChangeDate) > AsyncCons.FAILED_STORE_TIME;
    }

    /** A running process reported nothing for longer than its activity timeout (seconds; a negative timeout is off). */
    public boolean isInActiveTooLongTime() {
        // Example: a timeout of 600 with the last message 11 minutes ago gives 660,000 > 600,000,
        // which is true. A timeout of 0 flags any idle time above zero.
        return activityTimeout >= 0 && since(lastChangeDate) > activityTimeout * 1000L;
    }

    /** A running process lives longer than allowed. */
    public boolean isExistExpired() {
        // There is no fallback here: with startDate null, since returns 0 and the process never
        // expires by age.
        return since(startDate) > AsyncCons.MAX_EXIST_TIME;
    }

    /** The process was started more than the given hours ago. */
    public boolean isKeepedToLongTime(int hours) {
        // hours * 3600_000L is computed in long arithmetic; for example, 2 hours gives 7,200,000
        // ms.
        return since(startDate != null ? startDate : lastChangeDate) > hours * 3600_000L;
    }

    @Override
    public String toString() {
        // Gives text such as "7.Backup [Worked, 40%]", using the status display name.
        return id + "." + processName + " [" + processStatus + ", " + progress + "%]";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIpOwner() {
        return ipOwner;
    }

    public void setIpOwner(String ipOwner) {
        this.ipOwner = ipOwner;
    }

    public ProcessStatus getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(ProcessStatus processStatus) {
        this.processStatus = processStatus;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public java.util.Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(java.util.Date stopDate) {
        this.stopDate = stopDate;
    }

    public java.util.Date getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(java.util.Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public long getActivityTimeout() {
        return activityTimeout;
    }

    public void setActivityTimeout(long activityTimeout) {
        this.activityTimeout = activityTimeout;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns the live list, so messages added through it skip the lastChangeDate update that
     * addMsg makes.
     */
    public java.util.List<AsyncReport> getMsg() {
        return msg;
    }

    public void setMsg(java.util.ArrayList<AsyncReport> msg) {
        this.msg = msg;
    }

    public int getTreeObjId() {
        return treeObjId;
    }

    public void setTreeObjId(int treeObjId) {
        this.treeObjId = treeObjId;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInitObject() {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) initObject;
    }

    public Object getInitObjectValue() {
        return initObject;
    }

    public void setInitObject(Object initObject) {
        this.initObject = initObject;
    }

}
