/*
 * WAN statistics handler that reads the WAN counters of one ONT through the SnmpLtp handler and
 * names the XML description file used for them. The 2.4, 2.6 and 3.0 handlers inherit both methods
 * unchanged.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntPonStatVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * WAN counters of the ONTs of the LTP OLTs from firmware 2.2.
 */
public class OntPonStatVersion22Handler extends OntPonStatVersionHandler<SnmpLtp> {

    public OntPonStatVersion22Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Collection<PropItem> getWanStatistic(SnmpParams snmpParams, OntFunction ontFunction, Logger logger)
            throws CyberixException {
        // A missing serial number stops the call before any device access. It does so with an
        // unchecked UnsupportedOperationException, not a CyberixException, so handlers that catch
        // only CyberixException will not see it.
        if (ontFunction.getSerialNumber() == null) {
            throw new UnsupportedOperationException("No PON serial specified");
        }
        return getSnmpHandler().getOntWanCounters(snmpParams, ontFunction, logger);
    }

    @Override
    public String getXmlFileName() {
        // A relative path shared by every subclass, since none of them overrides this method.
        return "conf/module/pon/gpon/ltp8x/version-default/getwancounters.xml";
    }
}
