/*
 * Recognises the LTP message reporting loss of the ONT video signal, takes the ONT serial from the
 * parentheses and hands the base handler a change request carrying a fixed video Rx power value.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;

/**
 * Обработчик тревоги потери сигнала LOS SNMP-трапа LTP
 */
public class LtpOntVideoLOSHandler extends LtpOntVideoRxPowerHandler {

    // ONT1/4 (TP-LINK:SN:BWC887E489A) LOS video power
    private static final Pattern MSG_REGEX = Pattern
            .compile("^ONT\\d+/\\d+ \\(([-:0-9A-Z]+)\\) LOS video power$");

    @Override
    protected ChangeOntParams parseMessage(String message) throws CyberixException {
        Matcher m = MSG_REGEX.matcher(message);
        if (m.matches()) {
            ChangeOntParams params = new ChangeOntParams();
            params.setSerialNumber(getSmartOntSerial(m.group(1)));
            // The message has no power figure, so the fixed value 32767.0 is stored in its place.
            params.setVideoRxPower(32767.0F);
            return params;
        }
        return null;
    }

    @Override
    public String getSerialNumber(String message) {
        Matcher m = MSG_REGEX.matcher(message);
        if (m.matches()) {
            String rawSerial = m.group(1);
            try {
                // A serial that SnmpOntSerial rejects is returned as captured, so callers get a
                // serial whenever the pattern matched and get null only when it did not.
                return new SnmpOntSerial(rawSerial).toString();
            } catch (CyberixException e) {
                return rawSerial;
            }
        }
        return null;
    }
}
