/*
 * Decodes SNMP DateAndTime octet strings into readable text and can pull the time zone out of the
 * long form. Two layouts are accepted: an 11-octet form that carries a zone and an 8-octet form
 * without one. Any other length is logged, and yields an error text when formatting or a
 * MessageException when reading the zone. Writing is not supported and always sends an empty octet
 * string.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.time.CyberixTimeZone;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * DateAndTime
 */
public class DateAndTimeVariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String str=null;
        OctetString os = (OctetString) variable;
        if (os.length() > 0) {
            byte[] raw = os.toByteArray();
            // The year is the first two octets read big-endian. For example, 0x01, 0x02 give 258,
            // because each byte is masked to 0..255 before shifting.
            int year = (raw[0] & 0xFF) << 8;
            year |= (raw[1] & 0xFF);
            // In the 11-octet form, raw[7] is skipped. raw[8] is printed as a character (the zone
            // direction), and raw[9] and raw[10] follow as the zone hours and minutes. Month, day
            // and time fields are formatted as plain signed bytes.
            if (raw.length == 11) {
                str = String.format("%d-%d-%d %02d:%02d:%02d %c%d:%d",
                        year,raw[2],raw[3], raw[4],raw[5],raw[6],
                        raw[8],raw[9],raw[10]);
            } else if (raw.length == 8) {
                str = String.format("%d-%d-%d %02d:%02d:%02d",
                        year,raw[2],raw[3], raw[4],raw[5],raw[6]);
            } else {
                // Lengths other than 11 and 8 are logged with the OID, and a fixed message is
                // returned instead of throwing.
                LogWriter.snmp.error("Wrong byte length %s %s",item.getOid(),raw);
                str = "wrong byte length";
            }
        } else {
            LogWriter.snmp.error("Empty variable %s", item.getOid());
            str = "empty variable";
        }
        return str;
    }

    @Override
    public Variable createVariable(PropItem item) {
        // The property value is ignored, so writing through this handler always sends an empty
        // octet string.
        return new OctetString();
    }

    /**
     * Only the 11-octet form carries a zone, so only that form succeeds. For example, '+' with 3
     * hours and 30 minutes builds "+3" and "30", which are turned into integers by Convert.getInt
     * with 0 as its second argument. Both the error cases are logged before the MessageException
     * is thrown.
     */
    public CyberixTimeZone getTimeZone(OID oid, Variable variable) throws CyberixException {
        OctetString os = (OctetString) variable;
        if (os.length() > 0) {
            byte[] raw = os.toByteArray();
            if (raw.length == 11) {
                CyberixTimeZone tz = new CyberixTimeZone(
                        Convert.getInt(String.format("%c%d",raw[8],raw[9]), 0),
                        Convert.getInt(String.format("%d",raw[10]), 0));
                return tz;
            } else {
                LogWriter.snmp.error("Wrong byte length %s %s",oid,raw);
                throw new MessageException("wrong byte length");
            }
		} else {
            LogWriter.snmp.error("Empty variable %s", oid);
            throw new MessageException("empty variable");
        }
    }

}
