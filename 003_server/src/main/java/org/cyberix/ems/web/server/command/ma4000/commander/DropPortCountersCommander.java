/*
 * Clears the counters of one PP4X port on a device. handle takes the device id and the port object
 * from the command's SnmpFunction, looks up the device's SNMP parameters and asks the PP4X SNMP
 * handler to drop that port's counters. Nothing is written to the response.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XPort;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Коммандер, сбрасывающий счётчики порта PP4X.
 * 
 */
public class DropPortCountersCommander extends SnmpHandlerCommander<SnmpPP4X>
{
    /**
     * Конструктор.
     * 
     * @param snmpHandler   snmp-хендлер, реализующий необходимые snmp-запросы.
     */
    public DropPortCountersCommander(SnmpPP4X snmpHandler)
    {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
        throws CyberixException
    {
        logger.debug("Start");
        try
        {
            // The function must be an SnmpFunction and its object a PP4XPort; a ClassCastException
            // here reaches the generic catch and becomes a SystemErrorException.
            SnmpFunction function = (SnmpFunction) command.getFunction();
            Integer objId = function.getObjId();
            logger.info("objId = ", objId);
            PP4XPort port = (PP4XPort) function.getObject();
            logger.info("port = ", port);
            // The SNMP parameters are resolved from the object id rather than taken from the
            // function.
            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);

            getSnmpHandler().dropPP4xPortCounters(snmpParams, port);
        }
        catch (CyberixException ex)
        {
            // CyberixException is rethrown unchanged so its own code and message are kept. Any other
            // exception is logged and wrapped.
            throw ex;
        }
        catch (Exception e)
        {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        // "Finish" is logged only when no exception was thrown.
        logger.debug("Finish");
    }
}
