/*
 * Writes the configuration of one slot to a device. It passes the slot info from the function and
 * the session type to setSlotConfigItem, then calls setAutoCommitPP4xConfig. A CyberixException
 * passes through unchanged, and any other exception is logged and wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.ma4000fw.MA4000BoardCfgInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000SlotFunction;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class SetShelfConfigCommander extends SnmpHandlerCommander<SnmpPP4X> {


    /**
     * Обобщенный конструктор.
     *
     * @param snmpHandler обработчик протокола SNMP.
     */
    public SetShelfConfigCommander(SnmpPP4X snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {

            // Unchecked cast: a function of another type or a null function ends up as a
            // SystemErrorException through the generic catch.
            Ma4000SlotFunction function = (Ma4000SlotFunction)command.getFunction();
            Integer objId = function.getObjId();
            logger.info("objId = ", objId);

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);
            MA4000BoardCfgInfo slotInfo = function.getSlotInfo();
            EmsSessionType sessionType = getSessionType(command);

            // The slot info is passed on without any check in this method, including when it is
            // null.
            getSnmpHandler().setSlotConfigItem(
                    snmpParams,
                    slotInfo,
                    logger,
                    sessionType);


            // The commit runs only if the slot write returns normally.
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
