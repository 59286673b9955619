package org.cyberix.ems.web.server.snmp;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Conversions of SNMP values.
 */
public final class SnmpConversions {

    private SnmpConversions() {
    }

    /** sysUpTime.0 binding with the uptime of this server (for traps it sends). */
    public static VariableBinding buildUptimeVariableBinding() {
        long hundredths = ManagementFactory.getRuntimeMXBean().getUptime() / 10;
        return new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(hundredths));
    }

    /** Text of an octet string decoded as UTF-8 (other variables as their text). */
    public static String convertUTFString(Variable variable) {
        if (variable == null) {
            return null;
        }
        if (variable instanceof OctetString) {
            return new String(((OctetString) variable).getValue(), StandardCharsets.UTF_8);
        }
        return variable.toString();
    }

    /**
     * Text of an octet string that SNMP4J showed as hex ("75:73:65:72"); other text is returned
     * as it is.
     */
    public static String reconstructOctetString(String message) {
        if (message == null || !message.matches("([0-9a-fA-F]{2})(:[0-9a-fA-F]{2})*")) {
            return message;
        }
        OctetString os = OctetString.fromHexString(message, ':');
        return new String(os.getValue(), StandardCharsets.UTF_8).replace("\u0000", "");
    }
}
