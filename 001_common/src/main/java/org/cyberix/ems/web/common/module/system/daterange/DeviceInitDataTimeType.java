/*
 * Holds the statistics period as a single CyberixPair of start and end dates. The setter stores
 * the pair it is given, with no check that it is set or that start comes before end.
 */
package org.cyberix.ems.web.common.module.system.daterange;

import java.io.Serializable;
import java.util.Date;
import org.cyberix.ems.web.common.CyberixPair;

/**
 * A period (start, end) for the device initialisation statistics.
 */
public class DeviceInitDataTimeType implements Serializable {
    private static final long serialVersionUID = 1L;

    private CyberixPair<Date, Date> dates;

    public CyberixPair<Date, Date> getDates() {
        return dates;
    }

    public void setDates(CyberixPair<Date, Date> dates) {
        this.dates = dates;
    }

    @Override
    public String toString() {
        return "DeviceInitDataTimeType{"
                + "dates=" + dates + "}";
    }
}
