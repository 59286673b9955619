/*
 * Reads the SchTimeObj of an OLT through a version handler supplied by PonVersionCommander.
 * ServerSnmpTools fetches the SNMP parameters from the object id before the device is checked in
 * TreeContainer, so a failure there is reported first. getVersionHandler returns the
 * OltVersionHandler for the device, and that handler's result is added to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class GetNtpSchTimeVersionCommander extends PonVersionCommander<OltVersionHandler> {

    public GetNtpSchTimeVersionCommander() {
        super("OLT");
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        logger.debug("Start");

        try {
            Function function = command.getFunction();
            int objId = function.getObjId();

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }

            // The handler is chosen per device, so the SNMP read below depends on what
            // getVersionHandler returns for this object.
            final OltVersionHandler versionHandler = getVersionHandler(snmpObj, logger);
            
            final SchTimeObj result = versionHandler.getSchTime(snmpParams, logger);

            response.addParam(result);
        } catch (CyberixException ex) {
            // A CyberixException passes through unchanged. Other exceptions are logged and wrapped
            // with the data retrieval message plus the cause's message text.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }

        logger.debug("Finish");
    }
}
