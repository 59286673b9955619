/*
 * Sets a device's clock to its reported time shifted by a number of minutes, keeping its time
 * zone. The device is found by the function's object id in TreeContainer. Its SNMP parameters and
 * a new SyncTime go to SnmpClockSyncHandler.setDeviceTime. A missing device or missing SNMP
 * parameters raises CyberixException. Any other failure is logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon.common.clockSync;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SyncTime;
import org.cyberix.ems.web.common.time.clockSync.SyncTimeFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.SnmpClockSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Обработчик установки времени и часового пояса
 */
public class SetSyncTimeCommander extends Commander {
    
    
    
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            
            // The cast goes through Object. A function of another runtime type fails with
            // ClassCastException, which the generic catch wraps.
            SyncTimeFunction function = (SyncTimeFunction) (Object) command.getFunction();
            int objId = function.getObjId();
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(null, new Object[] {"Object '", snmpObj, "' doesn't have SNMP parameters."});
            }
            
            int deviceTimeZone = function.getDeviceTime().getTimeZone();
            // The minute delta is turned into seconds and added, for example unix time 1000 with
            // delta -2 gives 1000 - 120 = 880. The 60L literal makes the product long, so a large
            // delta cannot overflow int arithmetic.
            long newTimeSec =  function.getDeviceTime().getUnixTime() +  
                    function.getDeltaTimeMin() * 60L;
            // The zone is copied unchanged from the device time, so only the clock value moves.
            SyncTime syncTime = new SyncTime(deviceTimeZone, newTimeSec);
            SnmpClockSyncHandler.getInstance().setDeviceTime(snmpParams, syncTime, logger);
        } catch(CyberixException ex) {
            // CyberixExceptions from the lookups or the handler pass out without being rewrapped.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            // Here the exception object itself, not its message, is the third message part.
            throw new SystemErrorException(e,
                    new Object[] {Msg.getMessage("system.server.error.data.set") ,
                        " :\n" , e});
        }
        // Reached only when setDeviceTime returned normally.
        logger.debug("Finish");
    }
}
