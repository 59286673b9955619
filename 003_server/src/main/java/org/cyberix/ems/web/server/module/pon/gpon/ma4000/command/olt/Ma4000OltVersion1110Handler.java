/*
 * Gives 1110 OLTs a version handler with the same constructor and method set as the other
 * versions, but with no working schedule features: the firmware/NTP schedule list, schedule rules
 * and the schedule time window are all refused, and no code here calls the SNMP handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeData;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;

/**
 * Handler for 1110 OLTs: every schedule operation fails with CyberixException code 301 and never
 * reaches the SNMP handler, so callers must handle that error for this version.
 */
public class Ma4000OltVersion1110Handler extends OltVersionHandler<SnmpGPonHandler> {

    public Ma4000OltVersion1110Handler(SnmpGPonHandler snmpHandler) {
        // The base class still keeps the SNMP handler, though none of the overrides here use it.
        super(snmpHandler);
    }

    @Override
    public Collection<SchFwNtpInfo> getSchFwNtpList(SnmpParams param, Logger log) throws CyberixException {
        // Throws before anything is read, so callers get neither an empty list nor null; they only
        // get the 301 error.
        throw new CyberixException(301, "This version does not support this functional");
    }

    @Override
    public void setSchRule(SnmpParams param, ProcessType type, SchFwNtpInfo info, Logger log) throws CyberixException {
        // The arguments are never looked at, so a null type or info still ends in code 301 rather
        // than a NullPointerException.
        throw new CyberixException(301, "This version does not support this functional");
    }

    @Override
    public SchTimeObj getSchTime(SnmpParams param, Logger log) throws CyberixException {
        // No partial schedule time is built.
        throw new CyberixException(301, "This version does not support this functional");
    }

    @Override
    public void setSchTime(SnmpParams param, SchTimeData start, SchTimeData stop, Logger log) throws CyberixException {
        // The start and stop values are dropped, so nothing changes on the device.
        throw new CyberixException(301, "This version does not support this functional");
    }

}
