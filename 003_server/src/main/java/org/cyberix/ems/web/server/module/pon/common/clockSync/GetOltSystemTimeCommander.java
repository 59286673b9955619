/*
 * Reads the current system time from one SNMP-managed device and hands it back to the caller. The
 * command's function supplies an object id, which is looked up in TreeContainer. The SNMP
 * parameters found there go to SnmpClockSyncHandler, and the SchTimeObj it returns becomes the
 * response parameter. A missing device or missing SNMP settings raises CyberixException code 300.
 * Any other exception is logged and wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.common.clockSync;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.SnmpClockSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Обработчик получения системного времени на OLT.
 *
 */
public class GetOltSystemTimeCommander extends Commander {
    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // A function of any other runtime type throws ClassCastException here, which the
            // generic catch below wraps as a system error.
            SnmpFunction function = (SnmpFunction) command.getFunction();
            final int objId = function.getObjId();
            // The supplier lambda builds the string only when debug is enabled, and it needs objId
            // to be final.
            logger.debug(() ->"objId = " + objId);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300,
                    Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300,
                    Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), objId));
            }
            // The device is queried only after both null checks pass, so the handler always
            // receives non-null parameters.
            SchTimeObj result = SnmpClockSyncHandler.getInstance().getSystemTime(snmpParams, logger);
            response.addParam(result);
        } catch(CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, new Object[]{
                Msg.getMessage("system.server.error.data.retrieve"),
                " :\n",
                e.getMessage()
            });
        }
        // Both catch branches rethrow, so this line is logged only on success.
        logger.debug("Finish");
    }
}
