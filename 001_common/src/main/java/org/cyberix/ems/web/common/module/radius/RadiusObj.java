/*
 * Makes a tree object for a RADIUS server, with its type fixed to "RADIUS" at construction.
 */
package org.cyberix.ems.web.common.module.radius;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of a RADIUS server.
 */
public class RadiusObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public RadiusObj() {
        setType("RADIUS");
    }
}
