/*
 * Describes one value to poll and store: device and tab names, the OID with either indexValue or
 * indexPropName, the data type, a divider and a multiplier, and whether values are stored as a
 * gauge or a counter. The task type picks how the value is computed. An optional alert is
 * described by useUserAlert, a maximum, a text and a priority. getElementName derives the data
 * source name from id alone, so id must be set before that name is used.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;
import java.util.Map;
import org.cyberix.ems.web.common.DataType;
import org.cyberix.ems.web.common.alert.EventPriority;

/**
 * One polled value of a monitoring task: which device, OID and index, how the value is read and scaled, and an optional alert threshold.
 */
public class MonitoringElementObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The only input to getElementName. Two elements with the same id share one name, and an unset
     * id gives "e0".
     */
    private long id;
    private long taskId;
    private long deviceId;
    private String deviceName;
    private String tabName;
    private String paramName;
    private DataType dataType;
    private String oid;
    /**
     * Boxed, so it may be null, unlike the primitive fields.
     */
    private Integer indexValue;
    private String indexPropName;
    /**
     * Defaults to 1, and the setter accepts any int, including 0.
     */
    private int floatDivider = 1;
    /**
     * New elements store plain values until set to COUNTER.
     */
    private RrdCountType countType = RrdCountType.GAUGE;
    /**
     * Defaults to 1f, which leaves a value unchanged when it is multiplied.
     */
    private float valueMultiplier = 1f;
    /**
     * Defaults to defaultTask, the same type MonitoringTaskType.getTaskByNumber gives for an
     * unknown number.
     */
    private MonitoringTaskType taskType = MonitoringTaskType.defaultTask;
    /**
     * Null until set, so callers must check it before reading entries.
     */
    private Map<String, MonitoringElementParam> params;
    private boolean useUserAlert;
    /**
     * Boxed and may be null whether or not useUserAlert is true.
     */
    private Double userAlertMaxValue;
    private String userAlertDescr;
    /**
     * Defaults to MAJOR when no priority is chosen.
     */
    private EventPriority userAlertPriority = EventPriority.MAJOR;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Integer getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(Integer indexValue) {
        this.indexValue = indexValue;
    }

    public String getIndexPropName() {
        return indexPropName;
    }

    public void setIndexPropName(String indexPropName) {
        this.indexPropName = indexPropName;
    }

    public int getFloatDivider() {
        return floatDivider;
    }

    public void setFloatDivider(int floatDivider) {
        this.floatDivider = floatDivider;
    }

    public RrdCountType getCountType() {
        return countType;
    }

    public void setCountType(RrdCountType countType) {
        this.countType = countType;
    }

    public float getValueMultiplier() {
        return valueMultiplier;
    }

    public void setValueMultiplier(float valueMultiplier) {
        this.valueMultiplier = valueMultiplier;
    }

    public MonitoringTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(MonitoringTaskType taskType) {
        this.taskType = taskType;
    }

    public Map<String, MonitoringElementParam> getParams() {
        return params;
    }

    public void setParams(Map<String, MonitoringElementParam> params) {
        this.params = params;
    }

    public boolean isUseUserAlert() {
        return useUserAlert;
    }

    public void setUseUserAlert(boolean useUserAlert) {
        this.useUserAlert = useUserAlert;
    }

    public Double getUserAlertMaxValue() {
        return userAlertMaxValue;
    }

    public void setUserAlertMaxValue(Double userAlertMaxValue) {
        this.userAlertMaxValue = userAlertMaxValue;
    }

    public String getUserAlertDescr() {
        return userAlertDescr;
    }

    public void setUserAlertDescr(String userAlertDescr) {
        this.userAlertDescr = userAlertDescr;
    }

    public EventPriority getUserAlertPriority() {
        return userAlertPriority;
    }

    public void setUserAlertPriority(EventPriority userAlertPriority) {
        this.userAlertPriority = userAlertPriority;
    }

    /** The data source name in the RRD file: "e" and the element id. */
    public String getElementName() {
        // Example: id 42 gives "e42". The name depends only on id, so changing id changes the
        // name.
        return "e" + id;
    }

    @Override
    public String toString() {
        // Lists every field, including params and all its entries.
        return "MonitoringElementObj{"
                + "id=" + id
                + ", taskId=" + taskId
                + ", deviceId=" + deviceId
                + ", deviceName=" + deviceName
                + ", tabName=" + tabName
                + ", paramName=" + paramName
                + ", dataType=" + dataType
                + ", oid=" + oid
                + ", indexValue=" + indexValue
                + ", indexPropName=" + indexPropName
                + ", floatDivider=" + floatDivider
                + ", countType=" + countType
                + ", valueMultiplier=" + valueMultiplier
                + ", taskType=" + taskType
                + ", params=" + params
                + ", useUserAlert=" + useUserAlert
                + ", userAlertMaxValue=" + userAlertMaxValue
                + ", userAlertDescr=" + userAlertDescr
                + ", userAlertPriority=" + userAlertPriority + "}";
    }
}
