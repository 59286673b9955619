/*
 * Recognises the LTP message announcing a new ONT video signal strength and turns it into a change
 * request holding the ONT serial and the measured power in dBm.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;

/**
 * Обработчик изменения уровня видеосигнала ONT SNMP-трапа LTP
 */
public class LtpOntVideoRxPowerChangeHandler extends LtpOntVideoRxPowerHandler {

    // ONT1/4 (TP-LINK:SN:BWC887E489A) Signal strength is -3.37 dBm. Change ONT Rx attenuator to 21 dB
    private static final Pattern MSG_REGEX = Pattern
            .compile("^ONT\\d+/\\d+ \\(([-:0-9A-Z]+)\\) Signal strength is (-?[\\d.]+) dBm.+$");

    @Override
    protected ChangeOntParams parseMessage(String message) throws CyberixException {
        Matcher m = MSG_REGEX.matcher(message);
        if (m.matches()) {
            ChangeOntParams params = new ChangeOntParams();
            params.setSerialNumber(getSmartOntSerial(m.group(1)));
            // Group 2 holds the number before "dBm": for "... Signal strength is -3.37 dBm. Change
            // ..." it is "-3.37", giving -3.37f; the text after dBm must be present to satisfy .+
            // but is not read.
            float power = Float.parseFloat(m.group(2));
            params.setVideoRxPower(power);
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
                // Falls back to the raw captured serial when SnmpOntSerial throws.
                return new SnmpOntSerial(rawSerial).toString();
            } catch (CyberixException e) {
                return rawSerial;
            }
        }
        return null;
    }
}
