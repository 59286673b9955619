/*
 * Adds nothing to OntConfigVersion22Handler; add and delete of ONT configurations go to the
 * SnmpLtp handler unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT configuration of the LTP OLTs, firmware 3.24 (same operations as 2.2).
 */
public class OntConfigVersion324Handler extends OntConfigVersion22Handler {

    public OntConfigVersion324Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
