/*
 * Service handler that reads the service data of the ONT with the given serial through the SnmpLtp
 * handler. The 2.6 handler inherits it unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.service;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.module.pon.gpon.command.service.ServiceVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * Service data (status, SIP lines) of the ONTs of the LTP OLTs from firmware 2.4.
 */
public class LtpServiceVersion240Handler extends ServiceVersionHandler<SnmpLtp> {

    public LtpServiceVersion240Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Collection<PropItem> getService(SnmpParams params, String ontSerial, Collection<PropItem> container,
            Logger logger, EmsSessionType session) throws CyberixException {
        // The container passed in goes to the protocol handler and its result is returned as is.
        // Whether that result is the same collection object depends on SnmpLtp.
        return getSnmpHandler().getOntServiceData(params, ontSerial, container, logger, session);
    }
}
