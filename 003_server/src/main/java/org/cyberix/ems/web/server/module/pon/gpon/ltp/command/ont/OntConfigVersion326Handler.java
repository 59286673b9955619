/*
 * Adds nothing to OntConfigVersion22Handler; add and delete of ONT configurations go to the
 * SnmpLtp handler unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT configuration of the LTP OLTs, firmware 3.26 (same operations as 2.2).
 */
public class OntConfigVersion326Handler extends OntConfigVersion22Handler {

    public OntConfigVersion326Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
