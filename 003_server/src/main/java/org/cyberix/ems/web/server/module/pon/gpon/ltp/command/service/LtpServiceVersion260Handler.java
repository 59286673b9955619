/*
 * Adds nothing to LtpServiceVersion240Handler; the ONT service data read goes to the SnmpLtp
 * handler unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.service;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * Service data of the ONTs of the LTP OLTs from firmware 2.6 (same as 2.4).
 */
public class LtpServiceVersion260Handler extends LtpServiceVersion240Handler {

    public LtpServiceVersion260Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
