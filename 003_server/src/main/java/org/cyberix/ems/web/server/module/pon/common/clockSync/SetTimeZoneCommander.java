/*
 * Changes only the time zone of one SNMP-managed device, then commits the configuration when the
 * device's protocol handler is a PonSyncEngine. The object id from the function is resolved
 * through TreeContainer. Its SNMP parameters are checked, and a SyncTime holding just the zone is
 * passed to SnmpClockSyncHandler.setDeviceTimeZone. The commit runs only after the zone write
 * returns. Lookup failures raise CyberixException. Any other exception is logged and wrapped in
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
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик установки часового пояса
 */
public class SetTimeZoneCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // A function that is not a SyncTimeFunction fails with ClassCastException, which
            // becomes a SystemErrorException below.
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
            // The time part is passed as 0 because only setDeviceTimeZone is called with this
            // object.
            SyncTime syncTime = new SyncTime(deviceTimeZone, 0);
            SnmpClockSyncHandler.getInstance().setDeviceTimeZone(snmpParams, syncTime, logger);

            // Для PON-устройств применяем и сохраняем конфигурацию
            ProtocolHandler handler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            // instanceof is false for a null handler, so devices without a PonSyncEngine skip the
            // commit but keep the zone change already sent.
            if (handler instanceof PonSyncEngine) {
                ((PonSyncEngine) handler).autoCommitConfigAll(snmpParams);
            }
         } catch(CyberixException ex) {
            // Domain errors from the lookups, the zone write or the commit are rethrown as they
            // are.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            throw new SystemErrorException(e,
                    new Object[] {Msg.getMessage("system.server.error.data.set") ,
                        " :\n" , e});
        }
        // Logged only when the zone write and any commit both completed.
        logger.debug("Finish");
    }
}
