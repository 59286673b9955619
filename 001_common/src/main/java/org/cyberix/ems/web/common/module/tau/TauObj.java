/*
 * SnmpObj subclass whose only addition is that each new instance starts with its type set to "TAU"
 * in the constructor.
 */
package org.cyberix.ems.web.common.module.tau;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A TAU VoIP gateway (the subtype is its EMS type, the real subtype its exact model).
 */
public class TauObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public TauObj() {
        setType("TAU");
    }
}
