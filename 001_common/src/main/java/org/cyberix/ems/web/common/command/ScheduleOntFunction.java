/*
 * Holds the arguments of a Function command for scheduling ONT firmware updates: the
 * UpdateSchedulerInfo entries, the target version text and the PON device id. Each is stored and
 * returned through a plain accessor pair with no checks.
 */
package org.cyberix.ems.web.common.command;

/**
 * Schedules firmware updates of ONTs.
 */
public class ScheduleOntFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference, so the getter returns the very collection given to the setter; null
     * until set.
     */
    private java.util.Collection<org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo> dataObject;
    private String newVersion;
    private int ponDeviceId;

    public java.util.Collection<org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo> getDataObject() {
        return dataObject;
    }

    public void setDataObject(java.util.Collection<org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo> dataObject) {
        this.dataObject = dataObject;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public int getPonDeviceId() {
        return ponDeviceId;
    }

    public void setPonDeviceId(int ponDeviceId) {
        this.ponDeviceId = ponDeviceId;
    }

}
