/*
 * Holds an ONT serial as eight integers, fills them from an SNMP OCTET STRING, a string or OID
 * sub-identifiers, and writes them back as an OID index suffix.
 */
package org.cyberix.ems.web.server.snmp;

import java.io.IOException;
import java.util.Arrays;

import org.cyberix.ems.web.common.alert.SnmpOntSerialCommon;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

public class SnmpOntSerial extends SnmpOntSerialCommon
        implements ISnmpOntSerial {

    public SnmpOntSerial() {
    }

    public SnmpOntSerial(Variable serialVal) throws IOException {
        if (serialVal.getSyntax() != SMIConstants.SYNTAX_OCTET_STRING) {
            throw new IOException("Wrong syntax");
        }

        final String serialString = ((OctetString) serialVal).toHexString();

        // The hex form puts a separator after each byte, as in "0a:1f:…", so byte i is at
        // characters i*3 and i*3+1 and "1f" parses to 31. At least eight bytes are needed, and any
        // after the eighth are ignored.
        for (int i = 0; i < 8; i++) {
            final String buffer = serialString.substring(i * 3, i * 3 + 2);

            try {
                serial[i] = Integer.parseInt(buffer, 16);
            } catch (NumberFormatException exception) {
                throw new IOException("Malformed serial number");
            }
        }
    }

    public SnmpOntSerial(String serialString) throws CyberixException {
        super(serialString);
    }

    public SnmpOntSerial(OID serialOid) throws IOException {
        if (serialOid.size() < 8) {
            throw new IOException("Specified oid is too short");
        }

        // Takes the last eight sub-identifiers, so for an OID of size 12 it reads positions 4 to
        // 11.
        for (int i = 0; i < 8; i++) {
            serial[i] = serialOid.get(serialOid.size() - 8 + i);
        }
    }

    public static SnmpOntSerial extractFromOID(OID oid, int start) {
        final SnmpOntSerial result = new SnmpOntSerial();

        // A too-short OID is not an error: the result keeps what the no-argument constructor left
        // in serial.
        if (oid.size() < start + 8) {
            return result;
        }

        for (int i = 0; i < 8; i++) {
            result.serial[i] = oid.get(start + i);
        }

        return result;
    }

    @Override
    public OID appendOid(OID oid) {
        String toAppend = String.format("8.%d.%d.%d.%d.%d.%d.%d.%d",
                serial[0], serial[1], serial[2],
                serial[3], serial[4], serial[5],
                serial[6], serial[7]);
        // Copies the OID first because SNMP4J's append changes the OID it is called on, so the
        // caller's prefix stays unchanged.
        OID toReturn = new OID(oid);
        return toReturn.append(toAppend);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 71 * hash + Arrays.hashCode(this.serial);
        return hash;
    }
}
