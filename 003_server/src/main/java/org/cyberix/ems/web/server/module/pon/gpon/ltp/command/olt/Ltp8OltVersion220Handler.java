/*
 * Schedule handler that forwards the ONT firmware update schedule list, the schedule rules and the
 * schedule time settings to the SnmpLtp handler given at construction, with no logic of its own.
 * The subclasses for later firmware reuse every operation unchanged, so a change here applies to
 * all of them.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.olt;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeData;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT firmware update schedule of the LTP-8X OLTs from firmware 2.2.0.
 */
public class Ltp8OltVersion220Handler extends OltVersionHandler<SnmpLtp> {

    public Ltp8OltVersion220Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Collection<SchFwNtpInfo> getSchFwNtpList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return getSnmpHandler().getSchFwNtpList(snmpParams, logger);
    }

    @Override
    public void setSchRule(SnmpParams snmpParams, ProcessType processType, SchFwNtpInfo schObj, Logger logger)
            throws CyberixException {
        // processType is passed through untouched; the SnmpLtp handler decides what it means for
        // the rule in schObj.
        getSnmpHandler().setSchRule(snmpParams, processType, schObj, logger);
    }

    @Override
    public SchTimeObj getSchTime(SnmpParams snmpParams, Logger logger) throws CyberixException {
        return getSnmpHandler().getSchTime(snmpParams, logger);
    }

    @Override
    public void setSchTime(SnmpParams snmpParams, SchTimeData sntpData, SchTimeData schNtpData, Logger logger)
            throws CyberixException {
        // The SNTP and the schedule NTP time data go in a single call, so the protocol handler
        // receives them together.
        getSnmpHandler().setSchTime(snmpParams, sntpData, schNtpData, logger);
    }
}
