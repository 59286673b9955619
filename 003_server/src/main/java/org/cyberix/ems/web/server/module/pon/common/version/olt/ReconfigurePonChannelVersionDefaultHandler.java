/*
 * Fallback handler for OLTs that cannot reconfigure a PON channel. It keeps the PonSyncEngine
 * through its parent, but never uses it.
 */
package org.cyberix.ems.web.server.module.pon.common.version.olt;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;

public class ReconfigurePonChannelVersionDefaultHandler
        extends ReconfigurePonChannelVersionHandler {

    public ReconfigurePonChannelVersionDefaultHandler(final PonSyncEngine handler) {
        super(handler);
    }

    @Override
    public void reconfigurePonChannel(
            final SnmpParams snmpParams,
            final int slotNumber,
            final int channelId,
            final Logger logger) throws CyberixException {
        // Every call fails with error code 301 and the localized not-supported message, whatever
        // the arguments, and nothing is sent to the device.
        throw new CyberixException(301, Msg.getMessage("pon_common.server.error.not_supported_by_device"));
    }
}
