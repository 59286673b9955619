/*
 * Checks every temperature sensor of one device in a single pass, as a Runnable task. Each sensor
 * is read by SNMP GET. A failed read marks the sensor in StockOLTTermoQueue's error map, and a
 * good value is appended to that sensor's shared measure list. decide then looks at the last
 * decisionAmount values and publishes an alarm, a level change or a clearing. It keeps the open
 * level per sensor in StockOLTTermoQueue, so histories and open alarms persist across runs and a
 * level already published is not sent again.
 */
package org.cyberix.ems.web.server.monitor.monitors.termo;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoKey;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.termoOltStat.TermoMeasure;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Reads the temperature sensors of one device (one task of CheckOLTTermoMonitor): each value is
 * added to the sensor's measure list in StockOLTTermoQueue. When the last N values (N = decision
 * amount) are all at or above the critical (or major) limit, a temperature alarm of that level is
 * raised for the sensor; when they are all below the major limit minus the device's delta, an
 * open alarm is cleared.
 */
public class OLTTermoDeviceProcessor implements Runnable {

    private enum Level { OK, MAJOR, CRITICAL }

    private final SnmpObj snmpObj;
    private final DeviceTermoInfo termoInfo;
    private final int decisionAmount;
    private final Logger logger;

    public OLTTermoDeviceProcessor(SnmpObj snmpObj, DeviceTermoInfo termoInfo, int decisionAmount, Logger logger) {
        this.snmpObj = snmpObj;
        this.termoInfo = termoInfo;
        // At least one value is always required, so a zero or negative setting decides on the
        // latest value alone.
        this.decisionAmount = Math.max(1, decisionAmount);
        this.logger = logger;
    }

    @Override
    public void run() {
        DeviceTermoKey key = new DeviceTermoKey(snmpObj);
        for (SensorTermoInfo sensor : termoInfo.getSensors()) {
            // Checked between sensors, so a cancelled task stops early; the sensor being read when
            // the interrupt arrives still finishes.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            try {
                Integer value = read(sensor);
                AlertKey errKey = errorKey(sensor);
                if (value == null) {
                    // A failed read only flags the sensor and adds nothing to its history, so the
                    // decision window waits for real values.
                    StockOLTTermoQueue.getErrorDeviceKey().put(errKey, Boolean.TRUE);
                    continue;
                }
                // A good read removes the error flag left by an earlier failed read.
                StockOLTTermoQueue.getErrorDeviceKey().remove(errKey);
                TermoMeasure measure = StockOLTTermoQueue.getTermo(key, termoInfo, sensor);
                measure.add(value);
                decide(sensor, measure.getValues());
            } catch (Exception e) {
                logger.error("Temperature of %s, sensor %s: %s", snmpObj.getName(), sensor.getName(), e.getMessage());
            }
        }
    }

    private Integer read(SensorTermoInfo sensor) {
        // No OID or no SNMP parameters counts as a failed read, the same as an error reply.
        if (sensor.getOid() == null || sensor.getOid().isEmpty() || snmpObj.getSnmpParams() == null) {
            return null;
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(new OID(sensor.getOid())));
        SnmpEngine.SnmpReturn ret = SnmpEngine.getInstance().sendSnmpRequest(snmpObj.getSnmpParams(), pdu,
                EmsSessionType.MONITORS);
        if (ret.getRetCode() != EmsConst.RetCodes.OK || ret.getPdu() == null || ret.getPdu().size() == 0) {
            logger.debug("No temperature of %s, sensor %s: %s", snmpObj.getName(), sensor.getName(), ret.getComment());
            return null;
        }
        Variable v = ret.getPdu().get(0).getVariable();
        if (v == null || v.isException()) {
            return null;
        }
        try {
            // toInt throws for non-numeric variable types; their text is then parsed instead, e.g.
            // "45.6" rounds to 46 and "n/a" gives null.
            return v.toInt();
        } catch (UnsupportedOperationException e) {
            try {
                return (int) Math.round(Double.parseDouble(v.toString().trim()));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    private void decide(SensorTermoInfo sensor, List<Integer> values) {
        // No decision is made until the history holds decisionAmount values.
        if (values.size() < decisionAmount) {
            return;
        }
        List<Integer> last = values.subList(values.size() - decisionAmount, values.size());
        int critical = sensor.getLimitCritical();
        int major = sensor.getLimitMajor();
        Level level = null;
        // A limit of zero or less turns that level off. Example with decisionAmount 3, major 80
        // and critical 90: last values 82, 85, 81 give MAJOR, and 92, 95, 91 give CRITICAL.
        if (critical > 0 && last.stream().allMatch(v -> v >= critical)) {
            level = Level.CRITICAL;
        } else if (major > 0 && last.stream().allMatch(v -> v >= major)) {
            level = Level.MAJOR;
        } else if (last.stream().allMatch(v -> major <= 0 || v < major - Math.max(0, termoInfo.getDelta()))) {
            level = Level.OK;
        }
        if (level == null) {
            return;
        }
        // Alert texts report the newest value of the window.
        int value = last.get(last.size() - 1);
        // The open level of a sensor is stored under the key of its MAJOR alert, whatever level
        // was raised.
        AlertKey alarmKey = alarm(sensor, value, Level.MAJOR).getAlertKey();
        String open = StockOLTTermoQueue.getDeviceKey().get(alarmKey);
        if (level == Level.OK) {
            // A clearing is sent only for an open alarm, so normal readings do not publish
            // repeated clears.
            if (open != null) {
                StockOLTTermoQueue.getDeviceKey().remove(alarmKey);
                OidAlert clear = alarm(sensor, value, Level.OK);
                AlertDispatcher.getInstance().publish(clear);
            }
        } else if (!level.name().equals(open)) {
            StockOLTTermoQueue.getDeviceKey().put(alarmKey, level.name());
            AlertDispatcher.getInstance().publish(alarm(sensor, value, level));
        }
    }

    private OidAlert alarm(SensorTermoInfo sensor, int value, Level level) {
        String name = sensor.getTitle() != null && !sensor.getTitle().isEmpty() ? sensor.getTitle() : sensor.getName();
        String msg = level == Level.OK
                ? "Temperature of " + name + " is normal: " + value + " °C"
                : "Temperature of " + name + " is high: " + value + " °C (limit "
                        + (level == Level.CRITICAL ? sensor.getLimitCritical() : sensor.getLimitMajor()) + " °C)";
        OidAlert alert = new OidAlert(msg);
        alert.setCode("alert");
        alert.setSubcode("termo");
        alert.setAlertType(AlertType.MONITOR);
        alert.setPriority(level == Level.CRITICAL ? EventPriority.CRITICAL
                : level == Level.MAJOR ? EventPriority.MAJOR : EventPriority.CLEAR);
        alert.setStatus(AlertState.NEW);
        alert.setAlarmFlag(level == Level.OK ? 0 : 1);
        alert.setCreateDate(new Date());
        alert.setSourceId(snmpObj.getId());
        alert.setSourceIp(snmpObj.getIpAddress());
        alert.setSourceName(snmpObj.getName());
        alert.setSourceType(snmpObj.getFullType());
        alert.setParamText(sensor.getName());
        alert.setMeanParamText(true);
        if (level == Level.OK) {
            // The clearing carries the alarm OID as its norm OID, which links it to the alarm it
            // clears.
            alert.setMessageOID(EmsSystemOids.emsTemperatureOk.toString());
            alert.setNormOid(EmsSystemOids.emsTemperatureAlarm.toString());
        } else {
            alert.setMessageOID(EmsSystemOids.emsTemperatureAlarm.toString());
        }
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        return alert;
    }

    private AlertKey errorKey(SensorTermoInfo sensor) {
        // Used only as a key in the error map, built from the sensor name and the device id.
        return new AlertKey("termo-error:" + sensor.getName(), snmpObj.getId(), 0, 0, 0, sensor.getName(), false,
                false, false, true);
    }
}
