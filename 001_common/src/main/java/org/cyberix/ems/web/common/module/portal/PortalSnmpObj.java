/*
 * Makes a tree object for a captive portal server that is polled over SNMP, with its type fixed to
 * "PORTAL".
 */
package org.cyberix.ems.web.common.module.portal;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of a captive portal server polled over SNMP.
 */
public class PortalSnmpObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public PortalSnmpObj() {
        // Sets the type in the constructor, so every instance carries it from the start.
        setType("PORTAL");
    }
}
