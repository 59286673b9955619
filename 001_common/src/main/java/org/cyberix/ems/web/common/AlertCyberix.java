/*
 * Carries one alert between server and clients as a serializable bean and gives it text forms for
 * logs, display and search. getCounterLabel builds the code/subcode key that getSimpleInfo and
 * toShortString reuse, and toString returns getSimpleInfo. Instances sort newest first through
 * compareTo. clone gives a copy whose date can be changed without touching the original.
 */
package org.cyberix.ems.web.common;

import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;

/**
 * An alert (event) of the EMS: a trap, a monitor result or a system event.
 */
public class AlertCyberix implements java.io.Serializable, Cloneable, Comparable<AlertCyberix> {
    private static final long serialVersionUID = 1L;

    private long id;
    private String code;
    private String subcode;
    private AlertType alertType;
    private EventPriority priority;
    private AlertState status;
    private String message;
    /**
     * Set to the moment of construction, so a new alert counts as the newest until a date is set.
     * setCreateDate may set it to null, and both compareTo and clone accept that.
     */
    private java.util.Date createDate = new java.util.Date();
    private int sourceId;
    private String sourceIp;
    private String sourceName;

    public AlertCyberix() {
    }

    /** Label under which the alert is counted in the session queues: code/subcode. */
    public String getCounterLabel() {
        // With code "LINK" and subcode "DOWN" this gives "LINK/DOWN". With no subcode it gives
        // just "LINK", and when both are null the result is null.
        return subcode == null ? code : code + "/" + subcode;
    }

    /** One line for the logs. */
    public String getSimpleInfo() {
        return "id=" + id + ", " + getCounterLabel() + ", " + priority + ", " + status + ", source=" + sourceName
                + "(" + sourceIp + "), message=" + message;
    }

    /** Short text: priority, code and message. */
    public String toShortString() {
        return priority + " " + getCounterLabel() + ": " + message;
    }

    /**
     * Text of the fields the user searches in (all main fields when none are named).
     *
     * @param fields names of the shown columns, or null
     */
    public String toGooSearchString(java.util.Collection<String> fields) {
        StringBuilder sb = new StringBuilder();
        // A LinkedHashMap keeps the put order, so the text always lists the fields in this order,
        // whatever order the fields collection has.
        java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();
        values.put("ID", id);
        values.put("CODE", code);
        values.put("SUBCODE", subcode);
        values.put("ALERT_TYPE", alertType);
        values.put("PRIORITY", priority);
        values.put("STATUS", status);
        values.put("MESSAGE", message);
        values.put("CREATE_DATE", createDate);
        values.put("SOURCE_IP", sourceIp);
        values.put("SOURCE_NAME", sourceName);
        for (java.util.Map.Entry<String, Object> e : values.entrySet()) {
            // A null or empty collection selects every field; otherwise the keys must match these
            // upper-case names exactly. Null values are written as "null", and each value is
            // followed by a space, so the text ends with one.
            if (fields == null || fields.isEmpty() || fields.contains(e.getKey())) {
                sb.append(e.getValue()).append(' ');
            }
        }
        return sb.toString();
    }

    /** Newer alerts first, then by id. */
    @Override
    public int compareTo(AlertCyberix o) {
        // The operands are swapped, so the later date sorts first; if either date is null, the
        // dates count as equal. Ties fall back to the id, larger first: ids 5 and 9 with the same
        // date put 9 before 5.
        int r = o.createDate == null || createDate == null ? 0 : o.createDate.compareTo(createDate);
        return r != 0 ? r : Long.compare(o.id, id);
    }

    @Override
    public AlertCyberix clone() {
        try {
            AlertCyberix a = (AlertCyberix) super.clone();
            // super.clone copies fields shallowly. Date is mutable, so it gets its own copy, while
            // all other fields stay shared with the original.
            a.createDate = createDate == null ? null : new java.util.Date(createDate.getTime());
            return a;
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown while the class implements Cloneable, so it is turned into an
            // unchecked exception instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getSimpleInfo();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubcode() {
        return subcode;
    }

    public void setSubcode(String subcode) {
        this.subcode = subcode;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public void setPriority(EventPriority priority) {
        this.priority = priority;
    }

    public AlertState getStatus() {
        return status;
    }

    public void setStatus(AlertState status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

}
