/*
 * Sets the default firmware for each board type of a device. It writes one firmware name per board
 * type through the SNMP handler, then calls setAutoCommitPP4xConfig once with the session type. A
 * CyberixException passes through unchanged, and any other exception is logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.FirmwareObj;
import org.cyberix.ems.web.common.module.pon.common.FirmwareFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class SetDefaultFirmwareCommander extends SnmpHandlerCommander<SnmpPP4X> {


    /**
     * Обобщенный конструктор.
     *
     * @param snmpHandler обработчик протокола SNMP.
     */
    public SetDefaultFirmwareCommander(SnmpPP4X snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {

            // Unchecked cast: a function of another type or a null function fails here, and the
            // generic catch wraps the error in SystemErrorException.
            FirmwareFunction function = (FirmwareFunction)command.getFunction();
            Integer objId = function.getObjId();
            logger.info("objId = ", objId);

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);
            EmsSessionType sessionType = getSessionType(command);



            // Each board type key is looked up again to get its firmware name. An empty map writes
            // nothing, but the commit below still runs.
            for (MA4000BoardType type: function.getFwDefaultList().keySet()) {
                getSnmpHandler().setDefaultFirmware(
                        snmpParams,
                        type,
                        function.getFwDefaultList().get(type).getName(),
                        logger,
                        sessionType);
            }
            // Called once after all writes. If any write throws, the loop stops and this commit is
            // skipped.
            getSnmpHandler().setAutoCommitPP4xConfig(snmpParams, sessionType);

        } catch (CyberixException ex) {
            // Rethrown unchanged so the generic catch below does not wrap it.
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }

        logger.debug("Finish");
    }

}
