/*
 * Abstract base of the NTP settings handlers. It binds one SnmpLtp protocol handler, reachable
 * through getSnmpHandler, and declares the read and write operations that each concrete subclass
 * maps onto that handler. Settings travel in both directions as a map from property name to
 * PropItem.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

/**
 * NTP settings of the LTP OLTs, by firmware version.
 */
public abstract class LtpNTPProtocolVersionHandler extends SnmpVersionHandler<SnmpLtp> {

    protected LtpNTPProtocolVersionHandler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    /** @return the NTP settings */
    public abstract Map<String, PropItem> getNTPConfig(SnmpParams snmpParams, Logger logger) throws CyberixException;

    /** Writes the NTP settings. */
    public abstract void setNTPConfig(SnmpParams snmpParams, Map<String, PropItem> container, Logger logger)
            throws CyberixException;
}
