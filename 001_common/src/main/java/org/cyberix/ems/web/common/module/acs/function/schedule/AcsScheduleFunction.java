/*
 * Request object wrapping a single ScheduleInfo held by reference, so edits to that object after
 * setScheduleItem still show in the request.
 */
package org.cyberix.ems.web.common.module.acs.function.schedule;

import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.schedule.ScheduleInfo;

/**
 * Function that adds a firmware schedule.
 */
public class AcsScheduleFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private ScheduleInfo scheduleItem;

    public ScheduleInfo getScheduleItem() {
        return scheduleItem;
    }

    public void setScheduleItem(ScheduleInfo scheduleItem) {
        this.scheduleItem = scheduleItem;
    }
}
