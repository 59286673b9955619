/*
 * Builds the action dispatch table for radius servers. The constructor installs an object manager,
 * one SNMP handler and a set of commanders keyed by action name, reusing one instance per
 * commander kind across several names. Radius actions flagged as needing a commander go to a
 * shared RadiusCommander, and SNMP gets go through a wrapper around the same SNMP handler. Syslog,
 * storage, network, sensor and backup-result requests go to their own commanders. isHandleAction
 * separately accepts only two action names, and createNewObject yields fresh RadiusObj instances.
 */
package org.cyberix.ems.web.server.module.radius;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.radius.RadiusActionId;
import org.cyberix.ems.web.common.module.radius.RadiusObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.command.ssw.SswSnmpHandler;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;
import org.cyberix.ems.web.server.module.radius.commander.GetRadiusStatusCommander;
import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 * Обработчик серверного ПО.
 *
 */
public class ServerRadiusHandler extends ObjectHandler<ServerRadiusManager, SnmpHandler> {
// --------------------------- CONSTRUCTORS ---------------------------

    /**
     * Контструктор обработчика интеграции устройств.
     *
     * @throws org.cyberix.ems.web.common.exception.CyberixException возникает при попытки создать экземпляр командера
     */
    public ServerRadiusHandler() throws CyberixException {
        super("ServerRadius");
        LogWriter.snmp.debug("Start");
        setObjectManager(new ServerRadiusManager());

        // This single SnmpAbstract is both the handler's own SNMP handler and the one wrapped by
        // SswSnmpHandler below, so both get commanders talk through the same instance.
        SnmpAbstract snmpHandler = new SnmpAbstract();
        setSnmpHandler(snmpHandler);
        RadiusCommander commander;

        commander = new RadiusCommander();
        // Only action ids whose isNeedCmdr is true are registered, all to the one RadiusCommander
        // created above; ids with the flag false get no entry from this loop.
        for (RadiusActionId act : RadiusActionId.values()) {
            if (act.isNeedCmdr()) {
                putCommander(act.name(), commander);
            }
        }

        SswSnmpHandler sswSnmpHandler = new SswSnmpHandler(snmpHandler);

        SnmpGetCommander snmpGetCommander = new SnmpGetCommander(sswSnmpHandler);
        SnmpGetWithXmlCommander snmpGetXmlCommander;
        putCommander(SnmpAction.SNMP_GET.toString(), snmpGetCommander);
        snmpGetXmlCommander = new SnmpGetWithXmlCommander(sswSnmpHandler);
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetXmlCommander);

        //Команды на получение syslog'а радиуса
        RadiusSyslogCommander rsCommander = new RadiusSyslogCommander();
        // This registration comes after the loop, so if GET_RADIUS_IP_LIST is also flagged and
        // putCommander replaces existing keys, the syslog commander is the one left for that name.
        putCommander(RadiusActionId.GET_RADIUS_IP_LIST.name(), rsCommander); // получить список активных серверов радиуса
        putCommander("GET_LAST_SYSLOG", rsCommander); // получить последние строки из syslog'а радиуса

        // One monitoring handler instance serves the storage list and both network actions.
        EmsMonitoringCommonHandler emch = new EmsMonitoringCommonHandler();
        putCommander("GET_STORAGE_LIST", emch);
        putCommander(EmsServerAction.GET_NET_INFO.toString(), emch);
        putCommander(EmsServerAction.GET_NET_LIST.toString(), emch);

        // One instance serves all five state and sensor action names.
        LinuxServerCommonCommander lscCommander = new LinuxServerCommonCommander();
        putCommander("GET_STATE_LIST", lscCommander); // получить общую информацию о состоянии сервера
        putCommander("GET_TempSensors", lscCommander); // получить информацию из датчиков температуры
        putCommander("GET_FanSensors", lscCommander); // получить информацию из датчиков вентиляции
        putCommander("GET_VoltSensors", lscCommander); //получить информацию из датчиков напряжения
        putCommander("GET_MiscSensors", lscCommander); // получить информацию из остальных датчиков

        //Команды на получение результатов работы скрипта проверки созданих резервных копий
        putCommander(SystemAction.GET_RADIUS_RESULT, new GetRadiusStatusCommander());

        LogWriter.snmp.debug("Finish");
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public boolean isHandleAction(String actionName, SnmpObj obj) {
        // Both arguments must be non-null; then only GET_GENERAL and TEST_DEVICE_AVAILABLE return
        // true, so GET_GENERAL with a null object returns false, and any other name returns false.
        if (actionName != null && obj != null) {
            if (actionName.equals("GET_GENERAL")) {
                return true;
            }
            if (actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // A new RadiusObj is built on every call, with nothing cached between calls.
        return new RadiusObj();
    }
}
