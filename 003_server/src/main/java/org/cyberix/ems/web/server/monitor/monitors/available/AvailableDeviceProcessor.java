/*
 * Runs one availability probe for a single SNMP object on its own thread. It builds an SNMP GET
 * command using the system module's minimum timeout and hands it to the handler registered for the
 * object's type. It then reads the "SystemName" property from the reply and compares it with the
 * object's configured name, which sets the object's wrong-status flag, host-name-match flag and
 * host name. Any failure during the probe is logged, not rethrown. In both cases the status
 * captured before the probe is compared with the object's status afterwards, and a ping alert is
 * published when they differ.
 */
package org.cyberix.ems.web.server.monitor.monitors.available;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;

/**
 * Процессор опроса доступности устройства
 */
public class AvailableDeviceProcessor extends Thread {

    private SnmpObj snmpObj;
    private int processNumber;
    private Logger logger;

    public AvailableDeviceProcessor(SnmpObj snmpObj, int processNumber, Logger logger) {
        this.snmpObj = snmpObj;
        this.logger = logger;
        this.processNumber = processNumber;
    }

    @Override
    public void run() {
        // The thread name carries the process number and the object, for example
        // "AvailableDevice_3_<object>", so log lines from probes running in parallel can be told
        // apart.
        Thread.currentThread().setName(Convert.concatObj("AvailableDevice_", this.processNumber, "_", getSnmpObj()));
        getLogger().debug("Start");

        // This is captured before the probe so processAlert can detect a change. It sits outside
        // the try so it is still available when the probe fails.
        AvailableStatus oldStatus = getSnmpObj().getDeviceStatus();
        SnmpAction snmpCommand = SnmpAction.SNMP_GET_WITH_XML;
        try {
            getLogger().debug("--- %d) SNMP object: type = %s, name = %s", processNumber, getSnmpObj().getType(), getSnmpObj().getName());
            ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(getSnmpObj().getType());
            if (objectHandler == null) {
                // A missing handler becomes an exception that the catch below logs, so none of the
                // object's name fields are updated, but processAlert still runs.
                throw new SystemErrorException(null, "Для объекта с типом '", getSnmpObj().getType(), "' не определён обработчик.");
            }
            Command command = createCommand(snmpCommand, "GET_PROBE_DEVICE");
            getLogger().debug("Create command =\n%s", command);
            
            Response response = new Response();
            objectHandler.handleCommand(command, response, getLogger());
            getLogger().debug("Get response =\n\t%s", response);

            String deviceName = getDeviceName(response);
            getLogger().debug("Check name: Available device name = %s", deviceName);
            AvailableStatus devStatus = processName(deviceName);
            // The host-name match is true only when processName returned AVAILABLE, that is, when
            // the reported name equals the configured one.
            getSnmpObj().setHostNameMath(devStatus != AvailableStatus.WRONG);
            // The reported name is stored even when it is null or does not match.
            getSnmpObj().setHostName(deviceName);
        } catch (Exception e) {
            String msg = Convert.concatObj("Системная ошибка опроса для устройства '", getSnmpObj(), "/", getSnmpObj().getFullType(), "' : ", e.toString());
            getLogger().error(msg, e);
        }
        // This runs after both a completed probe and a caught failure, so a status change is
        // reported either way.
        processAlert(oldStatus);
    }

    private void processAlert(AvailableStatus oldStatus) {
        // An unchanged status publishes nothing, so repeated probes with the same outcome raise no
        // further alerts.
        if (getSnmpObj().getDeviceStatus() != oldStatus) {
            //Если текущее состояние не соответсвует предыдущему
            AlertCyberix alert = AlertUtils.createPingAlert(getSnmpObj());
            AlertDispatcher.getInstance().publish(alert);
        }    
    }

    private AvailableStatus processName(String deviceName) {
        AvailableStatus deviceStatus;
        // A null name, meaning "SystemName" was absent from the reply, counts as WRONG. The
        // comparison is exact and case-sensitive.
        if (deviceName != null && deviceName.equals(getSnmpObj().getName())) {
            deviceStatus = AvailableStatus.AVAILABLE;
            getSnmpObj().setDeviceStatusWrongFlag(false);
        } else {
            // Имя не совпало с заданным
            deviceStatus = AvailableStatus.WRONG;
            getSnmpObj().setDeviceStatusWrongFlag(true);
        }
        LogWriter.l.debug("Object %s, deviceName %s, status %s", getSnmpObj().getName(), deviceName, deviceStatus);
        return deviceStatus;
    }

    private String getDeviceName(Response response) {
        // The first response element is expected to be the property list. Any other type causes a
        // ClassCastException, which run() catches and logs. The value is null when "SystemName" is
        // missing.
        List<PropItem> props = (List<PropItem>) response.get(0);
        String result = PropItemTools.getPropStrValue("SystemName", props, null);
        return result;
    }

    private Command createCommand(SnmpAction snmpCommand, String actionName) throws CyberixException {
        Command command = new Command(snmpCommand.toString(), getSnmpObj().getFullObjType(), null, "session");
        // Working on a clone means the shorter timeout set below applies only to this command's
        // parameters, not to those the object keeps.
        SnmpParams snmpParams = getSnmpObj().getSnmpParams().clone();
        ServerModule module = Server.getInstance().getModule("system");
        // If the "system" module is absent or of another type, the method throws. run() catches
        // that, so no command is sent.
        if (module != null && module instanceof SystemServerModule) {
            SystemConfig config = (SystemConfig) module.getConfig();
            snmpParams.setTimeOut(config.getSnmpMinTimeoutMsec());
            
            SnmpFunction function = new SnmpFunction();
            function.setMode(LogsMode.DEVICE);
            function.setType(LogsFunction.SNMP_GET);
            function.setMethodName(actionName);
            function.setObjId(getSnmpObj().getId());
            function.setSnmpParams(snmpParams);
            command.setFunction(function);
        } else {
            throw new CyberixException(Convert.moduleAccessError("system"));
        }
        return command;
    }
    
    public Logger getLogger() {
        return logger;
    }

    public SnmpObj getSnmpObj() {
        return snmpObj;
    }
}
