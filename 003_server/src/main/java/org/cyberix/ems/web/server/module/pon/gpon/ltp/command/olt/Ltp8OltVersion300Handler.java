/*
 * Adds nothing to Ltp8OltVersion220Handler: it is a separate type with the same schedule
 * operations, all delegated to the SnmpLtp handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT firmware update schedule of the LTP-8X OLTs from firmware 3.0.0 (same operations as 2.2.0).
 */
public class Ltp8OltVersion300Handler extends Ltp8OltVersion220Handler {

    public Ltp8OltVersion300Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
