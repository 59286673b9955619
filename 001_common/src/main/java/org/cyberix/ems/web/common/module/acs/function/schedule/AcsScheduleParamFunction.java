/*
 * Request object for editing schedule values. It carries three int ids, hwcId, fwId and newfwId,
 * plus a collection of SchSectionParam entries. The ids default to 0 when unset.
 */
package org.cyberix.ems.web.common.module.acs.function.schedule;

import java.util.Collection;

import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.schedule.SchSectionParam;

/**
 * Function that edits values of a firmware schedule.
 */
public class AcsScheduleParamFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private int hwcId;
    private int fwId;
    /**
     * Separate from fwId, so a request can name two different firmware ids; nothing here treats
     * equal ids specially.
     */
    private int newfwId;
    private Collection<SchSectionParam> scheduleParams;

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public int getFwId() {
        return fwId;
    }

    public void setFwId(int fwId) {
        this.fwId = fwId;
    }

    public int getNewfwId() {
        return newfwId;
    }

    public void setNewfwId(int newfwId) {
        this.newfwId = newfwId;
    }

    public Collection<SchSectionParam> getScheduleParams() {
        return scheduleParams;
    }

    public void setScheduleParams(Collection<SchSectionParam> scheduleParams) {
        this.scheduleParams = scheduleParams;
    }
}
