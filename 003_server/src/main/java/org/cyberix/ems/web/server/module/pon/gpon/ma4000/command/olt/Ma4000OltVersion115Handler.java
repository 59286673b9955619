/*
 * Sends schedule operations to the SnmpGPonHandler it is built with. The firmware/NTP schedule
 * list and rule calls go to the handler's _2_6 methods. Reading and writing the schedule time
 * window use the same handler methods as the 113 handler.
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

public class Ma4000OltVersion115Handler extends OltVersionHandler<SnmpGPonHandler> {

    public Ma4000OltVersion115Handler(SnmpGPonHandler snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public Collection<SchFwNtpInfo> getSchFwNtpList(SnmpParams param, Logger log) throws CyberixException {
        // Uses the _2_6 read, unlike the 113 handler. The result comes back unchanged, and so does
        // any CyberixException.
        return this.getSnmpHandler().getSchFwNtpList_2_6(param, log);
    }

    @Override
    public void setSchRule(SnmpParams param, ProcessType type, SchFwNtpInfo info, Logger log) throws CyberixException {
        // Writes through setSchRule_2_6 so that rules match the _2_6 list read above. Mixing it
        // with the plain methods would split the two paths.
        this.getSnmpHandler().setSchRule_2_6(param, type, info, log);
    }

    @Override
    public SchTimeObj getSchTime(SnmpParams param, Logger log) throws CyberixException {
        // Uses the plain getSchTime, since no _2_6 variant is called for the time window.
        return this.getSnmpHandler().getSchTime(param, log);
    }

    @Override
    public void setSchTime(SnmpParams param, SchTimeData start, SchTimeData stop, Logger log) throws CyberixException {
        // Start and stop pass through unchanged; any check on their order is left to the handler.
        this.getSnmpHandler().setSchTime(param, start, stop, log);
    }

}
