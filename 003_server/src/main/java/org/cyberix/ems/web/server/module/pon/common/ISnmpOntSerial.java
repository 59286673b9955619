/*
 * Contract for deriving a new OID from a given serial OID.
 */
package org.cyberix.ems.web.server.module.pon.common;

import org.snmp4j.smi.OID;

public interface ISnmpOntSerial {

    OID appendOid(OID serialOid);

}
