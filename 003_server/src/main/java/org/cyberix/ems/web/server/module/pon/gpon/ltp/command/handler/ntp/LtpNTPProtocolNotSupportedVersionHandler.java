/*
 * Used for LTP firmwares older than 3.0: both reading and writing NTP settings always throw a
 * MessageException, so no SNMP request is ever sent.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * The LTP OLT firmwares before 3.0 have no NTP settings.
 */
public class LtpNTPProtocolNotSupportedVersionHandler extends LtpNTPProtocolVersionHandler {

    public LtpNTPProtocolNotSupportedVersionHandler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Map<String, PropItem> getNTPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        // Throwing instead of returning an empty map means a caller cannot mistake missing support
        // for empty NTP settings.
        throw new MessageException("NTP settings are not supported by this firmware version");
    }

    @Override
    public void setNTPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger)
            throws CyberixException {
        // Nothing from the container is written; the whole change is refused.
        throw new MessageException("NTP settings are not supported by this firmware version");
    }
}
