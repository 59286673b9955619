/*
 * Concrete NTP settings handler that hands both the read and the write to the shared SnmpLtp
 * protocol handler. A write is always followed by an auto-commit of the device configuration.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * NTP settings of the LTP OLTs that support them (firmware 3.0 and later).
 */
public class LtpNTPProtocolSupportedVersionHandler extends LtpNTPProtocolVersionHandler {

    public LtpNTPProtocolSupportedVersionHandler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Map<String, PropItem> getNTPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return getSnmpHandler().getNTPConfig(snmpParams, logger);
    }

    @Override
    public void setNTPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger)
            throws CyberixException {
        getSnmpHandler().setNTPConfig(snmpParams, container, logger);
        // The commit runs only after setNTPConfig returns. If the write throws, the exception
        // propagates and no commit is sent.
        getSnmpHandler().setAutoCommitConfig(snmpParams);
    }
}
