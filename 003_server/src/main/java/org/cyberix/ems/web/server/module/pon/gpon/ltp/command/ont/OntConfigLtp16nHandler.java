/*
 * Adds nothing to OntConfigVersion22Handler; add and delete of ONT configurations go to the
 * SnmpLtp handler unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT configuration of the LTP OLTs, firmware LTP-N/LTX (same operations as 2.2).
 */
public class OntConfigLtp16nHandler extends OntConfigVersion22Handler {

    public OntConfigLtp16nHandler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }
}
