/*
 * Adds nothing to OntConfigVersion22Handler; add and delete of ONT configurations go to the
 * SnmpLtp handler, all unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT configuration of the LTP OLTs, firmware 2.10.1 (same operations as 2.2).
 */
public class OntConfigVersion_2_10_1_Handler extends OntConfigVersion22Handler {

    public OntConfigVersion_2_10_1_Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
