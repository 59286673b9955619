/*
 * Sets a start and stop schedule time on an OLT through the version-specific OLT handler. The SNMP
 * parameters come from ServerSnmpTools by object id, not from the device object. The device object
 * from the tree container is used only to pick the handler, which then receives those parameters
 * and both times.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeFunction;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.olt.OltVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class SetSchTimeVersionCommander extends PonVersionCommander<OltVersionHandler> {

    public SetSchTimeVersionCommander() {
        super("OLT");
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            final SchTimeFunction schFunction = (SchTimeFunction) (Object) command.getFunction();

            // The id is held as an Integer and passed unchanged to both lookups below.
            final Integer olt_id = schFunction.getObjId();
            logger.info("objId = %s", olt_id);
            // This lookup runs before the device null check, so whatever getSnmpParams does for an
            // unknown id happens before the none_device error can be raised.
            final SnmpParams oids = ServerSnmpTools.getSnmpParams(olt_id, logger);
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(olt_id);
            if (snmpObj == null) {
                // A missing device raises MsgException with a message key rather than an
                // CyberixException with code 300.
                throw new MsgException("system.server.error.none_device", olt_id);
            }
            // The handler is chosen from the device object only after it is known to be non-null.
            final OltVersionHandler handler = getVersionHandler(snmpObj, logger);
            handler.setSchTime(oids, schFunction.getStartData(), schFunction.getStopData(), logger);
        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            logger.error("error", e);
            // Unexpected failures use the data.retrieve key and append only the exception's
            // message text, not the exception object.
            throw new SystemErrorException(e,
                    Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }
        logger.debug("Finish");
    }

}
