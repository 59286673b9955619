/*
 * Checks that a device answers over its management protocol by reading its uptime, and stores the
 * result as an "snmp" ping answer. handle skips busy devices; otherwise it calls processSnmpPing,
 * reads the previous stored answer, saves the new one and returns both as a trend. processSnmpPing
 * picks the uptime source by device type, updates the object's uptime on success, and turns each
 * failure into an unavailable answer with time -1.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreCmd;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePingV2;
import org.cyberix.ems.web.server.module.ping.PingTools;
import org.cyberix.ems.web.server.snmp.SnmpBusyManager;

public class SnmpPingHandler extends PingHandler {

    public SnmpPingHandler() {
        super("SnmpPingHandler", "snmp");
    }

    @Override
    public PingTrend handle(SnmpObj snmpObj) throws CyberixException {
        PingAnswerWithSource snmpAnswer = null;
        PingAnswerWithSource prev = null;
        long startTime = System.currentTimeMillis();
        // A busy address is not queried: the trend has both answers null, and the statistic counts
        // it as unavailable.
        final boolean isBusy = SnmpBusyManager.getInstance().isBusy(snmpObj.getIpAddress());
        LogWriter.l.debug(() -> "[PING_PROCESS_" + AvailableDevicePingV2.stepNumber + "]: Start SNMP_Process for " + snmpObj.getName() + "/" + snmpObj.getIpAddress() + " busy = " + isBusy);

        if (!isBusy) {
            snmpAnswer = new PingAnswerWithSource(processSnmpPing(snmpObj), getSubtype());
            // A device no longer in the tree still gets its fresh answer returned, but nothing is
            // read or saved for it.
            if (hasDevice(snmpObj.getId())) {
                // The previous answer is read before the new one is saved, so it really is the
                // prior result; the queue is tried first, and the RRD store only when the queue
                // has none.
                prev = PingTools.getLastQueuePingAnswer(getSubtype(), snmpObj);
                if (prev == null) {
                    prev = PingTools.getLastRrdPingAnswer(getSubtype(), snmpObj, RrdType.PING);
                }
                // A failed save is only logged, and the fresh answer is still returned in the
                // trend.
                try {
                    //сохраняем результат пинга
                    PingTools.saveData(snmpAnswer, getSubtype(), snmpObj, RrdType.PING);
                } catch (CyberixException ex) {
                    LogWriter.l.error(() -> "Failed to save ping result for snmpObj " + snmpObj.getName(), ex);
                }
            }

        }
        PingTools.addPingStatistic(PingType.SNMP, (int) (System.currentTimeMillis() - startTime), snmpAnswer != null && snmpAnswer.isAvaliable());
        return new PingTrend(prev, snmpAnswer);
    }

    /**
     * @return ответ SNMP-пинга; если устройство недоступно, время пинга равно -1
     */
    private PingAnswer processSnmpPing(SnmpObj snmpObj) {
        long beforeTime = System.currentTimeMillis();
        final boolean snmpAvailable;
        try {
            // NETCONF types read uptime through SnmpOMShandler, all other types through the
            // configuration protocol; both give hundredths of a second, as SYNC stores it.
            final boolean isNetconf = CCons.ELEMENTS_MANAGER.isNetconfType(snmpObj.getFullObjType());
            LogWriter.l.debug(() -> "Try to get uptime for " + snmpObj.getName() + " isNetconf = " + isNetconf);
            // пытаемся получить параметр
            final long uptime = isNetconf
                    ? SnmpOMShandler.getInstance().getUptime(snmpObj, LogWriter.l, EmsSessionType.HANDLERS) : snmpObj.getConfigurationProtocol().loadUpTime();
            // Only a positive uptime counts as a reply; zero or a negative value makes the device
            // unavailable without an exception.
            if (uptime > 0) {
                // On success the object's uptime is updated and an UPTIME store command is
                // published for its id.
                snmpObj.setObjUptime(uptime);
                snmpAvailable = true;
                LogWriter.l.debug(() -> "Got uptime for " + snmpObj.getName() + " uptime = " + uptime);
                // публикуем обновление uptime объекта
                GeoObjStoreHandler.getInstance().publish(new GeoObjStoreCmd(snmpObj.getId(), GeoObjStoreCmd.Type.UPTIME, "update uptime after ping"));
            } else {
                snmpAvailable = false;
            }
        } catch (CyberixException ee) {
            // Code 1000 is logged as a timeout at debug level; other codes go to error or warn
            // depending on checkError. In every case the answer is unavailable with time -1.
            if (ee.getCode() == 1000) {
                LogWriter.l.debug(() -> "Snmp ping TIMEOUT for snmpObj " + snmpObj.getName());
            } else if (CyberixException.checkError(ee)) {
                LogWriter.l.error(() -> "Snmp ping error for snmpObj " + snmpObj.getName(), ee);
            } else {
                LogWriter.l.warn(() -> "Snmp ping warn for snmpObj " + snmpObj.getName() + ". " + ee.getMessage());
            }
            return new PingAnswer(System.currentTimeMillis(), -1, false);
        } catch (Exception ex) {
            LogWriter.l.error(() -> "Snmp ping system error for snmpObj " + snmpObj.getName(), ex);
            return new PingAnswer(System.currentTimeMillis(), -1, false);
        }

        // The ping time is the length of the whole uptime request: a start at 1,000 ms and an end
        // at 1,045 ms give 45.0, and an unavailable reply gets -1.
        final double snmpPingTime = snmpAvailable ? System.currentTimeMillis() - beforeTime : -1;
        return new PingAnswer(System.currentTimeMillis(), snmpPingTime, snmpAvailable);
    }

    @Override
    public IObjectHandler clone() {
        // Copies only the title and the enable flag into a new handler.
        SnmpPingHandler result = new SnmpPingHandler();
        result.setTitle(getTitle());
        result.setEnableHandler(isEnableHandler());
        return result;
    }
}
