/*
 * Adds nothing to OntPonStatVersion22Handler; the WAN counter read and the XML file name are
 * inherited as they are.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * WAN counters of the ONTs of the LTP OLTs, firmware 2.6 (same as 2.2).
 */
public class OntPonStatVersion26Handler extends OntPonStatVersion22Handler {

    public OntPonStatVersion26Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
