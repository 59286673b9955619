/*
 * SNMP handler whose firmware revision query does not contact the device and returns the fixed
 * text "not implemented".
 */
package org.cyberix.ems.web.server.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 * Abstract handler for work with devices via SNMP.
 *
 */
public class SnmpAbstract extends SnmpHandler {

    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        String result = null;
        logger.debug("Started");
        // The same text is returned for every object and session type. The start line goes to the
        // given logger and the finish line to LogWriter.snmp.
        result = "not implemented";
        LogWriter.snmp.debug("Finished");
        return result;
    }
}
