/*
 * Carries the parameters of one IGMP/MLD report range and the slot number of the board it applies
 * to.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.Map;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;

/**
 * Adds, changes or deletes an IGMP/MLD report range; the range is given as its
 * parameters by name.
 */
public class IGMPReportRangeFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Null until it is set; the map is kept by reference.
     */
    private Map<String, PropItem> range;
    /**
     * Stays -1 until setSlotNumber is called, the same value that createProcessOntCommand sets for
     * an object that is not a SlotObj.
     */
    private int slotNumber = -1;

    public IGMPReportRangeFunction() {
    }

    public Map<String, PropItem> getRange() {
        return range;
    }

    public void setRange(final Map<String, PropItem> range) {
        this.range = range;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }
}
