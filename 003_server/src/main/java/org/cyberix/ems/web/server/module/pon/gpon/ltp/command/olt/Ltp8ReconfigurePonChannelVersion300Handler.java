/*
 * PON channel reconfiguration handler that passes the slot number and the channel id straight to
 * setReconfigurePONChannel of the SnmpLtp handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon.common.version.olt.ReconfigurePonChannelVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * Reconfiguration of one PON channel of the LTP-8X OLTs (firmware 2.14.0 and later).
 */
public class Ltp8ReconfigurePonChannelVersion300Handler extends ReconfigurePonChannelVersionHandler<SnmpLtp> {

    public Ltp8ReconfigurePonChannelVersion300Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void reconfigurePonChannel(SnmpParams snmpParams, int slotNumber, int channelId, Logger logger)
            throws CyberixException {
        // The logger is not passed on. The protocol handler gets only the SNMP parameters, the
        // slot and the channel, and any CyberixException it throws reaches the caller.
        getSnmpHandler().setReconfigurePONChannel(snmpParams, slotNumber, channelId);
    }
}
