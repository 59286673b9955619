/*
 * Adds no fields to SnmpObj; the subclass only marks a chassis.
 */
package org.cyberix.ems.web.common.module.msan;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * An MSAN chassis.
 */
public class MsanObj extends SnmpObj {
    private static final long serialVersionUID = 1L;
}
