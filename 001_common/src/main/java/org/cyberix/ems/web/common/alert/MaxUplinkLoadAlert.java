/*
 * Change notice that carries one long speed value, fixed at construction. This class does not set
 * its unit.
 */
package org.cyberix.ems.web.common.alert;


/**
 * Change notice to the GUI carrying speed.
 */
public class MaxUplinkLoadAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final long speed;

    public MaxUplinkLoadAlert(long speed) {
        this.speed = speed;
    }

    public long getSpeed() {
        return speed;
    }
}
