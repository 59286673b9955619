/*
 * Parameters of the time synchronization schedule command: two independent SchTimeData sets, one
 * for starting and one for stopping. Either stays null until set, and nothing here checks them.
 */
package org.cyberix.ems.web.common.time.clockSync;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the time synchronization schedule command: start and stop settings.
 */
public class SchTimeFunction extends Function {
    private static final long serialVersionUID = 1L;

    private SchTimeData startData;
    private SchTimeData stopData;

    public SchTimeData getStartData() {
        return startData;
    }

    public void setStartData(SchTimeData startData) {
        this.startData = startData;
    }

    public SchTimeData getStopData() {
        return stopData;
    }

    public void setStopData(SchTimeData stopData) {
        this.stopData = stopData;
    }
}
