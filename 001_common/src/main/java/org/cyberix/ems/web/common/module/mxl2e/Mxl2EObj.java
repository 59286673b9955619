/*
 * Adds no fields to SnmpObj; the class itself marks an object as this device kind.
 */
package org.cyberix.ems.web.common.module.mxl2e;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * An MXL2E (SHDSL extender) device.
 */
public class Mxl2EObj extends SnmpObj {
    private static final long serialVersionUID = 1L;
}
