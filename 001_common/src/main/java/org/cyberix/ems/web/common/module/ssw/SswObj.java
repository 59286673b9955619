/*
 * Represents a softswitch as an SnmpObj that adds no fields.
 */
package org.cyberix.ems.web.common.module.ssw;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A softswitch.
 */
public class SswObj extends SnmpObj {
    private static final long serialVersionUID = 1L;
}
