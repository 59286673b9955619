/*
 * For each device ID in a SyncSsidGroupFunction, looks up the tree object and skips it unless it
 * is a reachable WirelessPointObj. For a device that passes, it reads the device's SSID links from
 * WirelessStorage over one database connection shared by all devices. It then queues an
 * SsidCompareAndFixProcess with DisableVapMode.FULL, unless a process with the same name is
 * already running. An error on one device is logged and the loop moves on, and a SQLException from
 * the connection is printed and swallowed.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.SyncSsidGroupFunction;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;
import org.cyberix.ems.web.server.module.wireless.common.ssid.DisableVapMode;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidCompareAndFixProcess;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;

/**
 * Команда сравнения и прошивки ssid групповой операцией.
 */
public class SyncSsidGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // try-with-resources closes the shared connection when the loop ends. The links are read
        // before each process is queued, so the process receives them already loaded.
        try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
            WirelessStorage wirelessStorage = WirelessStorage.getInstance();

            // A function of another class throws ClassCastException here, and the SQLException
            // catch does not handle it, so it leaves handle.
            SyncSsidGroupFunction syncSsidGroupFunction = (SyncSsidGroupFunction) command.getFunction();
            for (Integer device : syncSsidGroupFunction.getDeviceList()) {
                // The catch is per device, so one failing device does not stop the rest.
                try {
                    processDevice(device, connection, wirelessStorage, logger, command);
                } catch (Exception e) {
                    logger.error(() -> "Error while sync SSID for ID "+device, e);
                }
            }
        } catch (SQLException throwables) {
            // A SQLException ends the work after printing its stack trace, and "Finish" is still
            // logged.
            throwables.printStackTrace();
        }
        logger.debug("Finish");
    }

    private void processDevice(Integer device, Connection connection, WirelessStorage wirelessStorage, Logger logger, Command command) throws CyberixException {
        SnmpObj snmpObj = CCons.TREE_MANAGER.getSnmpObjectById(device);
        // An unknown ID is logged and skipped, not treated as an error.
        if (snmpObj == null) {
            logger.error(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(device));
            return;
        }
        // Unreachable devices and non-wireless objects are skipped without any log line.
        if (!WirelessTools.isUnreachable(snmpObj) && snmpObj instanceof WirelessPointObj wpObj) {
            IWirelessAdapter adapter = wpObj.getWirelessAdapter();
            Collection<SsidLinkInfo> links = wirelessStorage.getSsidLinks(wpObj, connection, logger);
            // A null MAC becomes an empty string so the word "null" never appears in the process
            // name.
            String macAddr = Optional.ofNullable(wpObj.getMacAddress()).orElse("");
            SsidLinkFunction ssidFunction = new SsidLinkFunction(LogsMode.DEVICE, LogsFunction.SNMP_SET, links);
            ssidFunction.setObjId(device);
            ssidFunction.setAddToPasswordUpdateNotifier(false);
            String processName=wpObj.getName()+" ("+wpObj.getIpAddress()+") "+macAddr;
            SsidCompareAndFixProcess process = new SsidCompareAndFixProcess(command.getUser(), command.getSessionId(),
                    Msg.getMessage("server.groupOperations.syncSsid.process.name"), processName, ssidFunction, adapter, logger, DisableVapMode.FULL, true);
            process.setNeedLog(false);
            //Проверяем не запущена ли уже такая задача
            User alreadyUser = AsyncProcessManager.getInstance().isAlreadyRunning(process.getInfo().getProcessName());
            logger.debug(() -> "Already user:" + alreadyUser);
            if (alreadyUser != null) {
                logger.info(SystemLanguageLabel.PROCESS_ALRADY_RUNNING.getNameFormat(process.getInfo().getProcessName(), alreadyUser.getName(), alreadyUser.getHost()));
            } else {
                AsyncProcessManager.getInstance().addProcess(process);
                logger.debug("Started " + process.getInfo().getProcessName());
            }
        }
    }
}
