/*
 * AcsFunction carrying the start time for listing a CPE's queued commands. startDate stays null
 * until set and is kept apart from the inherited currentDate.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Date;

/**
 * Function that asks for the queued commands of a CPE since a time.
 */
public class CpeCommandsInfoFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Date startDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
