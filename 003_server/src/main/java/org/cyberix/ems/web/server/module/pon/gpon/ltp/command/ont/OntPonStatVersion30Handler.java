/*
 * Adds nothing to OntPonStatVersion22Handler; the WAN counter read and the XML file name are
 * inherited as they are.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * WAN counters of the ONTs of the LTP OLTs, firmware 3.0 (same as 2.2).
 */
public class OntPonStatVersion30Handler extends OntPonStatVersion22Handler {

    public OntPonStatVersion30Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
