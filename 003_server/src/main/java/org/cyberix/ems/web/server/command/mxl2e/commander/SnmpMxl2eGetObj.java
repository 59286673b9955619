/*
 * Reads general data for MXL2E objects on top of SnmpHandler. The general sync fetches the
 * firmware scalar and passes it, with the object, to the shared version-and-uptime sync. A
 * standalone firmware-revision query is always refused with an exception.
 */
package org.cyberix.ems.web.server.command.mxl2e.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mxl2e.OidsMxl2e;

/**
 * Обработчик SNMP-Get запроса для MXL2E.
 */
@Deprecated
public class SnmpMxl2eGetObj extends SnmpHandler {
    /**
     * {@inheritDoc}
     */

    @Override
    public String getFirmwareRevision(SnmpObj map, Logger log, EmsSessionType session) throws CyberixException {
        throw new CyberixException(Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
    }

    /** Reads the firmware version (devFW) and the uptime of the MXL2E into the object. */
    @Override
    public void syncGeneral(SnmpObj snmpObj, Logger log, ProcessContext context) throws CyberixException {
        // The devFW scalar is fetched with the object's own SNMP parameters before the sync runs.
        // The session type is fixed to HANDLERS, and the passed ProcessContext is not used.
        syncVersionAndUptime(snmpObj, getScalar(snmpObj.getSnmpParams(), OidsMxl2e.devFW), log, EmsSessionType.HANDLERS);
    }
}
