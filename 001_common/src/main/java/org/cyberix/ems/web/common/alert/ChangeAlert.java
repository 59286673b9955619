/*
 * Marker base class of the GUI change notices; it adds no state to AlertCyberix.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.AlertCyberix;

/**
 * Notice to the GUI that something of a device changed (not stored as an event).
 */
public class ChangeAlert extends AlertCyberix {
    private static final long serialVersionUID = 1L;
}
