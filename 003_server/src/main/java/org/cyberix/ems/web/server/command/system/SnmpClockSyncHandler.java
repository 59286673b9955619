package org.cyberix.ems.web.server.command.system;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.common.time.clockSync.SyncTime;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.system.ClockSyncOIDs;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.VariableBinding;

/**
 * EMS Read/Write time over SNMP service
 */
public class SnmpClockSyncHandler extends SnmpHandler {

    /**
     * Our instance
     */
    private static final SnmpClockSyncHandler OUR_INSTANCE = new SnmpClockSyncHandler();

    /**
     * Get our instance
     *
     * @return Our instance SnmpClockSyncHandler
     */
    public static SnmpClockSyncHandler getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * Get system time from EMS server and from device
     *
     * @param snmpParams Параметры подключения
     * @param logger     Our logger
     * @return Объект SchTimeObj системного времени
     * @throws CyberixException
     */
    public SchTimeObj getSystemTime(SnmpParams snmpParams, Logger logger) throws CyberixException {
        // The device time is read first, so the server time recorded next is taken after the SNMP
        // response arrives.
        logger.debug("Start");
        SchTimeObj result = new SchTimeObj();

        SyncTime st = getDeviceTime(snmpParams, logger);
        result.setDeviceTime(st);

        Calendar calendar = new GregorianCalendar();
        result.setEmsServerTime(calendar);

        logger.debug("Finished");
        return result;
    }

    /**
     * Read device sync time over SNMP
     *
     * @param params SNMP params, non null
     * @param logger Our logger
     * @return Sync time
     * @throws CyberixException
     */
    public SyncTime getDeviceTime(SnmpParams params, Logger logger) throws CyberixException {
        logger.debug("Started");
        // All three clock values are fetched in a single GET request.
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(ClockSyncOIDs.clockSyncValue));
        pdu.add(new VariableBinding(ClockSyncOIDs.clockSyncControl));
        pdu.add(new VariableBinding(ClockSyncOIDs.timeZoneControl));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret, "getDeviceTime");

        PDU respPdu = sret.getPdu();
        SyncTime syncTime = new SyncTime();

        // Bindings are matched by OID, so response order does not matter and unknown OIDs are
        // ignored. A binding that fails to convert is logged and skipped, leaving that field
        // unset.
        for (VariableBinding vb : respPdu.toArray()) {
            try {
                if (vb.getOid().equals(ClockSyncOIDs.clockSyncValue)) {
                    syncTime.setLocalTime(vb.getVariable().toString());
                } else if (vb.getOid().equals(ClockSyncOIDs.clockSyncControl)) {
                    syncTime.setUnixTime(vb.getVariable().toLong());
                } else if (vb.getOid().equals(ClockSyncOIDs.timeZoneControl)) {
                    syncTime.setTimeZone(vb.getVariable().toInt());
                }
            } catch (Exception exception) {
                logger.warn(() -> Convert.concatObj("Unable to process VB = ", vb.toString()), exception);
            }
        }
        logger.debug("Finished");
        return syncTime;
    }

    /**
     * Set device sync time over SNMP
     *
     * @param params    SNMP params, non null
     * @param syncTime  SyncTime object
     * @param logger Our logger
     * @throws CyberixException
     */
    public void setDeviceTime(SnmpParams params, SyncTime syncTime, Logger logger) throws CyberixException {
        // The caller's unix time is always replaced by the server's current time in whole seconds.
        // Integer division truncates, so 5,999 ms gives 5 s.
        syncTime.setUnixTime(new Date().getTime() / 1000);
        logger.debug(() -> "Started. unixTime = " + syncTime.getUnixTime() +
                ", timeZone = " + syncTime.getTimeZone() +
                ", humanTime = " + Convert.getRussianDateFromUnixTime(syncTime.getUnixTime()));
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // The clock goes as an unsigned 32-bit value and the time zone as a signed 32-bit one,
        // both in the same SET request.
        pdu.add(new VariableBinding(ClockSyncOIDs.clockSyncControl, new UnsignedInteger32(syncTime.getUnixTime())));
        pdu.add(new VariableBinding(ClockSyncOIDs.timeZoneControl, new Integer32(syncTime.getTimeZone())));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret, "setDeviceTime");
        logger.debug("Finished");
    }

    /**
     * Set device sync time over SNMP tz only
     *
     * @param params    SNMP params, non null
     * @param syncTime  SyncTime object
     * @param logger    Our logger
     * @throws CyberixException
     */
    public void setDeviceTimeZone(SnmpParams params, SyncTime syncTime, Logger logger) throws CyberixException {
        logger.debug(() -> "Started. timeZone = " + syncTime.getTimeZone());
        // Only the time zone is written; the device clock is left unchanged.
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(ClockSyncOIDs.timeZoneControl, new Integer32(syncTime.getTimeZone())));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(params, pdu);
        checkSnmpResponse(sret, "setDeviceTimeZone");
        logger.debug("Finished");
    }
}
