/*
 * Overrides the firmware revision lookup for the portal without querying the device: it always
 * returns the fixed text "not implemented", logging the start on the given logger and the finish
 * on the shared SNMP log.
 */
package org.cyberix.ems.web.server.module.portal;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 * Class for working with snmp
 */
public class SnmpPortal extends SnmpHandler {
   

    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
        String result = null;
        logger.debug("Started");
        result = "not implemented";
        LogWriter.snmp.debug("Finished");
        return result;
    }   
}
