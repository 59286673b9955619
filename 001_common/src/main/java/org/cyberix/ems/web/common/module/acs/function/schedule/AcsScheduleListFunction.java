/*
 * Request object wrapping a collection of ScheduleInfo entries. The collection is stored by
 * reference, not copied, so adding or removing entries afterwards changes what this request holds.
 */
package org.cyberix.ems.web.common.module.acs.function.schedule;

import java.util.Collection;

import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.schedule.ScheduleInfo;

/**
 * Function that deletes firmware schedules.
 */
public class AcsScheduleListFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<ScheduleInfo> scheduleList;

    public Collection<ScheduleInfo> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(Collection<ScheduleInfo> scheduleList) {
        this.scheduleList = scheduleList;
    }
}
