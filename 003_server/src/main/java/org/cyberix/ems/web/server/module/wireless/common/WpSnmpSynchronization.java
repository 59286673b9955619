/*
 * Feeds statistics read over SNMP into the "wirelessCommon" server module as named actions.
 * handleActiveUsersStat forwards an access point's client count under ADD_USERS_TOTAL when the
 * module config enables it. handleSpeedIfaceStat reads 64-bit in and out octet counters for the
 * interfaces named in the object's WpSpeedIfaceInfo. It resolves their indexes lazily and
 * re-resolves them once if the names read back don't match. It then derives per-interface
 * throughput from the difference against the previous sample. Counters, timestamp and indexes live
 * in that info object between polls, so the first poll for a device only stores a baseline and
 * reports nothing.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableField;
import org.cyberix.ems.web.common.module.system.field.IfMibXTableInfo;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ap.IUplinkLoad;
import org.cyberix.ems.web.common.module.wireless.common.statictic.WpSpeedIfaceInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;

/**
 * Helper class for synchronizing stats obtained through SNMP
 */
public class WpSnmpSynchronization {

    /**
     * Private constructor
     */
    private WpSnmpSynchronization() {}

    /**
     * Does nothing when the module is not registered or total-user collection is off; a
     * CyberixException from the module is logged, not rethrown. Params are the object id, then the
     * client count.
     */
    public static void handleActiveUsersStat(WirelessPointObj wpObj) {

        ServerModule module = Server.getInstance().getModule("wirelessCommon");

        if (module != null) {
            WirelessCommonConfig config = (WirelessCommonConfig)module.getConfig();
            if (config.isCollectTotalUsers()) {
                Integer[] params = new Integer[]{wpObj.getId(), wpObj.getClientSize()};

                try {
                    module.handleAction("ADD_USERS_TOTAL", params);
                } catch (CyberixException e) {
                    LogWriter.l.error("Add active users error. wpObj = " + wpObj, e);
                }
            }
        }
    }

    /**
     * Every exception, including the one raised when indexes can't be confirmed, is caught and
     * logged at the end, so callers never see a failure and that poll reports nothing.
     */
    public static void handleSpeedIfaceStat(IfMibHandler handler, IUplinkLoad uplinkLoadObj, Logger logger) {

        boolean addSpeed = false; //Флаг успешного получения скорости
        boolean updateMax = false; //Установка максимальных значений скорости интерфейсов.
        try {
            ServerModule module = Server.getInstance().getModule("wirelessCommon");

            if (module != null) {
                WirelessCommonConfig config = (WirelessCommonConfig)module.getConfig();
                if (config.isCollectUplinkLoad()) {

                    // The uplink-load object must also be an SnmpObj; otherwise the
                    // ClassCastException is caught and logged below.
                    SnmpObj snmpObj = (SnmpObj)uplinkLoadObj;
                    //Получение информации об интерфейсе c помощью СНМП структуры
                    WpSpeedIfaceInfo uInfo = uplinkLoadObj.getSpeedIfaceInfo();
                    // Created on first use and stored on the object, so later polls find the
                    // previous octets and time.
                    if (uInfo == null) {
                        uInfo = new WpSpeedIfaceInfo(snmpObj.getFullObjType());
                        uplinkLoadObj.setSpeedIfaceInfo(uInfo);
                    }
                    //Определение индексов интерфейса. В случае ошибки повторное определение
                    String[] names = uInfo.getNames();
                    int[] indexes = uInfo.getIndexes();

                    // Indexes are cached because resolving them costs an extra SNMP exchange; they
                    // are resolved only on first use or after a mismatch below.
                    if (indexes == null) {
                        indexes = handler.getInterfaceXIndexes(names, snmpObj.getSnmpParams());
                        uInfo.setIndexes(indexes);
                    }

                    //Считывание информации с устройства
                    IfMibXTableField[] xTableFields = {IfMibXTableField.ifName, IfMibXTableField.ifHCInOctets, IfMibXTableField.ifHCOutOctets};
                    // Rows are matched to names by position, which checkIfaceIndexes relies on.
                    IfMibXTableInfo[] tableInfos = handler.getInterfaceXTableData(xTableFields, indexes, snmpObj.getSnmpParams(), logger);

                    // A name mismatch means the cached indexes no longer point at the named
                    // interfaces. They are resolved once more, and if still wrong the
                    // MessageException abandons the whole sample.
                    if (!checkIfaceIndexes(names, tableInfos)) {
                        //повторное определение индексов
                        indexes = handler.getInterfaceXIndexes(names, snmpObj.getSnmpParams());
                        uInfo.setIndexes(indexes);
                        tableInfos = handler.getInterfaceXTableData(xTableFields, indexes, snmpObj.getSnmpParams(), logger);
                        if (!checkIfaceIndexes(names, tableInfos)) {
                            throw new MessageException("Can't get ifaces indexes");
                        }
                    }

                    //Вычисление скоростей интерфейсов
                    long curTime = System.currentTimeMillis();

                    long[] curOctets = new long[indexes.length];
                    long[] speeds = new long[indexes.length];

                    // Null on the first sample, so no speed is computed and only the baseline is
                    // stored.
                    long[] lastOctets = uInfo.getLastIfaceOctets();

                    for (int i = 0; i < tableInfos.length; ++i) {
                        // In and out are summed, so the speed is total two-way traffic in bytes
                        // per second.
                        curOctets[i] = tableInfos[i].getIfHCInOctets() + tableInfos[i].getIfHCOutOctets();
                        //Проверка случаев перезагрузки
                        if (lastOctets != null && lastOctets[i] <= curOctets[i]) {
                            // A counter lower than the previous one, as after a device restart,
                            // skips the interface and leaves its speed at 0 for this poll.
                            long octetDiff = curOctets[i] - lastOctets[i];
                            //discretization в секундах
                            long timeDiff = (curTime - uInfo.getLastTime()) / 1000 ;
                            // Integer division truncates to whole seconds, so polls under a second
                            // apart give 0 and would divide by zero. Example: 30000 octets over
                            // 2500 ms gives timeDiff 2 and speed 15000.
                            if (timeDiff == 0) {
                                timeDiff = 1;
                            }

                            speeds[i] = octetDiff / timeDiff;
                            if (speeds[i] < 0) {
                                speeds[i] = 0;
                                logger.error("incorrect utilization result utilization='%d'. info ='%s'", speeds[i], tableInfos[i]);
                            }
                            // Set once any interface yields a speed; all entries are then
                            // reported, including skipped ones left at 0.
                            addSpeed = true; // установка флага успеха
                        }
                    }
                    // The baseline moves forward even when no speed was computed, so the next poll
                    // measures from this one.
                    uInfo.setLastIfaceOctets(curOctets);
                    uInfo.setLastTime(curTime);

                    //Добавление в карты серверной части
                    if (addSpeed) {
                        // The same array is reused for the maximum action below, with index 2
                        // replaced.
                        Object[] params = new Object[]{snmpObj.getId(), names, speeds};

                        //Добавление в текущие скорости
                        module.handleAction("ADD_UPLINK_LOAD", params);

                        //Установка максимальной скорости
                        long[] maxSpeeds = uInfo.getMaxSpeeds();
                        // With no stored maxima, the current speeds become the maxima and are
                        // always sent.
                        if (maxSpeeds == null) {
                            //максимальной скорости пока нет, берем текущую
                            maxSpeeds = speeds;
                            updateMax = true;
                        } else {
                            // Element-wise maximum. Example: stored {100, 50} and current {80, 70}
                            // give {100, 70} with updateMax true.
                            for (int i = 0; i < maxSpeeds.length; ++i) {
                                if (maxSpeeds[i] < speeds[i]) {
                                    maxSpeeds[i] = speeds[i];
                                    updateMax = true;
                                }
                            }
                        }
                        if (updateMax) {
                            //немного извращенский вариант, на объекты в Map мы можем повлиять и так
                            params[2] = maxSpeeds;
                            module.handleAction("SET_MAX_UPLINK_LOAD", params);
                        } else {
                            //если нет загруженных классов в данных модуля
                            if (uplinkLoadObj.getMaxUplinkLoad() == null) {
                                // When no maximum grew but the object has no max uplink load yet,
                                // the first interface's maximum is recorded and an alert is sent.
                                uplinkLoadObj.setMaxUplinkLoad(maxSpeeds[0]);
                                WirelessTools.sendWPMaxUplinkLoadAlert(snmpObj.getId(), maxSpeeds[0]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWriter.l.error("Add speed error. wpObj = " + uplinkLoadObj, e);
        }
    }

    /**
     * Метод проверяет, правильность индексов
     * @param names имена интерфейсов
     * @param tableInfos массив объектов полученных с устройства через SNMP-запрос
     * @return true в случае успеха, false в противном случае
     */
    private static boolean checkIfaceIndexes(String[] names, IfMibXTableInfo[] tableInfos) {
        // Compares position by position, so tableInfos needs at least as many entries as names, in
        // the same order.
        for (int i = 0; i < names.length; i++) {
            if (!names[i].equals(tableInfos[i].getIfName())) {
                return false;
            }
        }
        return true;
    }
}
