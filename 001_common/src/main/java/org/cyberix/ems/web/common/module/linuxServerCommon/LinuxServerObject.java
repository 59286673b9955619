/*
 * Gives Linux servers their own SnmpObj subtype without adding any fields or behaviour.
 */
package org.cyberix.ems.web.common.module.linuxServerCommon;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A Linux server watched over SNMP.
 */
public class LinuxServerObject extends SnmpObj {
    private static final long serialVersionUID = 1L;
}
