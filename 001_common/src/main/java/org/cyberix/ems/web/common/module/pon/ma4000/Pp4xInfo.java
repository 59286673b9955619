/*
 * Holds the uptime of each of the two PP4X units of an MA4000 in a pair of long fields that start
 * at 0. A unit that is absent stays at 0.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;

/**
 * State of the PP4X pair of an MA4000: how long each unit has been up (0 when it is absent).
 */
public class Pp4xInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unit 1 and unit 2 each have their own field, and the getters and setters touch only that
     * field.
     */
    private long unit1up;
    private long unit2up;


    public Pp4xInfo() {
    }


    public long getUnit1up() {
        return unit1up;
    }


    public void setUnit1up(final long unit1up) {
        this.unit1up = unit1up;
    }


    public long getUnit2up() {
        return unit2up;
    }


    public void setUnit2up(final long unit2up) {
        this.unit2up = unit2up;
    }

}
