/*
 * Lists the SchFwNtpInfo entries of an OLT through a version handler supplied by
 * PonVersionCommander. It follows the same order as the schedule-time command: SNMP parameters
 * come from ServerSnmpTools first, and then the device must exist in TreeContainer. After that,
 * getVersionHandler returns the OltVersionHandler whose getSchFwNtpList result is added to the
 * response. A CyberixException passes through; other errors become a SystemErrorException carrying
 * only the cause's message.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class GetSchFwNtpListVersionCommander extends PonVersionCommander<OltVersionHandler> {

    public GetSchFwNtpListVersionCommander() {
        super("OLT");
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        logger.debug("Start");

        try {

            SnmpFunction function = command.getFunction();
            Integer objId = function.getObjId();
            logger.info("objId = %s", objId);

            // The parameters are fetched before the existence check below, so a failure from
            // ServerSnmpTools takes precedence over the device-not-found message.
            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }

            final OltVersionHandler versionHandler = getVersionHandler(snmpObj, logger);
            // The collection is added to the response as the version handler returns it.
            final Collection<SchFwNtpInfo> result = versionHandler.getSchFwNtpList(snmpParams, logger);

            response.addParam(result);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }

        logger.debug("Finish");
    }
}
