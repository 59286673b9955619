/*
 * Caches the service catalogue from the servicebean table, keyed by hardware class id and then by
 * service name, and manages the host2servicebean link rows that attach numbered service instances
 * to a CPE. Every public instance method first calls loadServices, which rebuilds the whole cache
 * only when AcsDbUtils.checkTimeExpired reports syncDate expired or when the composite counter
 * over slots 8 and 9 has changed; otherwise the cached maps are reused. addServiceToCpe and
 * deleteServiceFromCpe call updateCompositeCounter for slot 8 after a write that changed rows, and
 * checkCounterChanges compares against that counter. The instance methods synchronize on the
 * single shared instance, which guards the cache, syncDate and compositeCounter, while the static
 * methods work only on a caller-supplied connection and leave the cache alone.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ServiceItem;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс, реализующий хранение данных по сервисам
 *
 */
public class CpeServiceStorage extends CyberixStorage {

    /**
     * Created eagerly when the class loads, so every caller shares one cache and one pair of sync
     * fields.
     */
    private static CpeServiceStorage ourInstance = new CpeServiceStorage();

    public static CpeServiceStorage getInstance() {
        return ourInstance;
    }

    /**
     * Hardware class id to (service name to catalogue item); loadServices empties and refills it
     * as a whole, and items handed out by the list methods are clones of these entries.
     */
    private Map<Integer, Map<String, ServiceItem>> serviceClassMapByHWC = new HashMap<>();
    /**
     * Time of the last successful reload or of the last counter check that found no change; null
     * after a failed reload.
     */
    private Date syncDate = null;
    /**
     * Starts at -1, so the first checkCounterChanges call reports a change unless the loaded
     * counter is also -1.
     */
    private int compositeCounter = -1;

    /**
     * Удаляет все записи, связанные с сервисами для CPE, из связной таблицы
     * @param conn SQL подключение
     * @param cpeId Идентификатор cpe
     * @throws CyberixException
     */
    private static int deleteAll(Connection conn,
                                final int cpeId)
            throws CyberixException {
        // The CPE id is concatenated straight into the statement text, and the result of execQuery
        // is handed back to the caller.
        String sql = Convert.concatObj(new Object[]{
                "DELETE FROM ", "host2servicebean",
                " WHERE hostid=", cpeId, ""});

        return AcsDbUtils.execQuery(conn, sql);
    }

    /**
     * Функция переносит связи сервисов с одного cpe на другой:
     * связи целевого cpe удаляются, а связи исходного cpe переназначаются на целевой
     *
     * @param conn SQL подключение
     * @param srcCpeId Идентификатор исходного cpe
     * @param trgCpeId Идентификатор целевого cpe
     * @throws CyberixException
     */
    public static void updateHostId(Connection conn,
                                    final int srcCpeId,
                                    final int trgCpeId)
            throws CyberixException {
        String sql = "";
        int ret = -1;
        try {
            // очистили таблицу по trgCpeId
            ret = deleteAll(conn, trgCpeId);

            // The target's own links are deleted first so that afterwards it holds only the links
            // moved from the source; doing the update first would leave both sets under the target
            // id, and the delete would then remove them all.
            sql = Convert.concatObj(new Object[]{
                    "UPDATE ", "host2servicebean",
                    " SET hostid = ", trgCpeId,
                    " WHERE hostid=", srcCpeId, ""});

            ret = AcsDbUtils.execQuery(conn, sql);
        } catch (CyberixException ee ) {
            // CyberixException from either statement is rethrown unchanged; any other exception is
            // logged and wrapped in SystemErrorException.
            throw ee;
        } catch (Exception e ) {
            LogWriter.db.error("err", e);
            throw new SystemErrorException(e,
                    new Object[]{Msg.getMessage("acs.database.error.cpeparameterstorage.changeerror"), e});
        }
    }

    /**
     * Функция заполняет карту (по имени) сервисов, доступных для HWC заданного CPE
     * @param cpe
     * @param nameServicesMap
     * @return код ошибки
     */

    public synchronized ResponceErrorCode getServicesList(CpeItem cpe, Map <String, ServiceItem> nameServicesMap) {
        // Error codes come back as return values: INTERNAL for null arguments, the loadServices
        // code if loading fails, DB_NOT_FOUND_SERVICE if the CPE's hardware class has no services.
        ResponceErrorCode retCode = ResponceErrorCode.NONE;

        if ( cpe == null ) {
            LogWriter.db.error("Start. Error: cpe is null");
            return ResponceErrorCode.INTERNAL;
        }

        if ( nameServicesMap == null) {
            LogWriter.db.error("Start. Error: nameServicesMap is null");
            return ResponceErrorCode.INTERNAL;
        }

        LogWriter.db.debug("Start. for cpe: ", cpe.toString());

        retCode = loadServices();
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        // An empty catalogue counts as success here, and the caller's map is left as it was rather
        // than cleared.
        if ( serviceClassMapByHWC.isEmpty() ) {
            LogWriter.db.debug("Error: map is empty after loading for CPE: ", cpe.toString());
            return ResponceErrorCode.NONE;
        }

        Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(cpe.getHardwareClassId());
        if ( nameMap == null ) {
            LogWriter.db.debug("Error: service not found: ", cpe.getManufacturerOUI());
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        // копируем список сервисов полученных по HWC в список заданный в параметре
        nameServicesMap.clear();
        // putAll copies references, so the caller receives the same ServiceItem objects held in
        // the cache, while loadServicesForCpe and getAvailableServicesForCpe return clones.
        nameServicesMap.putAll(nameMap);

        LogWriter.db.debug("Finish, found for cpe: ", cpe.toString());
        return retCode;
    }

    /**
     * Проверяет, изменились ли служебные параметры кеша
     * @return true - изменились; false - не изменились
     */
    public synchronized boolean checkCounterChanges() {
        boolean result = false;

        // проверяем только таблицы со службеными параметрами базы
        final int[] cacheIndexArray = { 8, 9 };
        // The counter is read only over slots 8 and 9, and slot 8 is the one the add and delete
        // methods bump.
        int tmpCounter = CpeChangeCounterStorage.getInstance().loadCompositeCounter(cacheIndexArray);
        // A change stores the new value but leaves syncDate alone; loadServices then reloads and
        // sets syncDate. A direct call from outside consumes the change, so a later loadServices
        // within the caching period sees no difference.
        if ( tmpCounter != compositeCounter ) {
            compositeCounter = tmpCounter;
            LogWriter.db.debug("Cache counter changed, value = ", tmpCounter);
            result = true;
        } else {
            // Refreshing syncDate on an unchanged counter restarts the caching period, so while
            // calls keep arriving before expiry the timer keeps moving forward and the counter
            // becomes the trigger for reloads.
            syncDate = new Date();
            LogWriter.db.debug("Cache counter not changed, value = ", tmpCounter);
            result = false;
        }

        return result;
    }

    /**
     * Загрузка списка сервисов
     * @return ResponceErrCode
     */
    private synchronized ResponceErrorCode loadServices() {
        ResponceErrorCode retCode = ResponceErrorCode.NONE;
        Statement stat = null;
        ResultSet rs = null;
        Connection conn = null;

        LogWriter.db.debug("Start");

        // если еще не истекло "время кеширования",
        // то проверяем на счетчик изменений
        if (AcsDbUtils.checkTimeExpired(syncDate) || checkCounterChanges() ) {
        } else {
            LogWriter.db.debug("Time not expired and Counter not changes");
            return retCode;
        }

        // The cache is emptied before the query runs, so a failed query leaves it empty or partly
        // filled until a later reload.
        for ( Map.Entry<Integer, Map<String, ServiceItem>> e: serviceClassMapByHWC.entrySet() ) {
            e.getValue().clear();
        }
        serviceClassMapByHWC.clear();

        String sql = String.format("SELECT id, hwc_id, name, description FROM %s",
                "servicebean");

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stat.setFetchDirection(ResultSet.FETCH_FORWARD);

            rs = stat.executeQuery(sql);

            // Example: rows (1, hwc 5, "voip"), (2, hwc 5, "iptv"), (3, hwc 7, "voip") build {5:
            // {voip, iptv}, 7: {voip}}; a second row with the same name in the same hardware class
            // replaces the first.
            while (rs.next()) {
                ServiceItem item = new ServiceItem(
                        rs.getInt(1),                         // id
                        rs.getInt(2),                         // hwc_id
                        getStringTrimmed(rs, 3, true),   // name
                        rs.getString(4)                       // description
                );

                // The inner map is created on first sight of a hardware class id, and putting it
                // back on every row is harmless for maps that already exist.
                Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(item.getHwcId());
                if ( nameMap == null ) {
                    // ключ не был найден, надо его создать
                    nameMap = new HashMap<String, ServiceItem>();
                }

                nameMap.put(item.getName(), item);
                serviceClassMapByHWC.put(item.getHwcId(), nameMap);

            }
        } catch (Exception e) {
            // A query failure is logged and reported as INTERNAL, and syncDate is reset below so
            // that the next call reloads.
            LogWriter.db.debug("sql=%s", sql);
            LogWriter.db.error("err", e);
            retCode = ResponceErrorCode.INTERNAL;
        } finally {
            // Runs on success and on failure, closing the statement and result set and handing the
            // connection back to the CPE pool.
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        // Set after a successful reload, which starts a new caching period; reset after a failed one.
        syncDate = (retCode == ResponceErrorCode.NONE) ? new Date() : null;

        LogWriter.db.debug("Finish");

        return retCode;
    }

    /**
     * Функция возвращает список сервисов, загруженных для хоста
     * @param cpe
     * @param list
     * @return код ошибки
     */
    public synchronized ResponceErrorCode loadServicesForCpe(CpeItem cpe, List<ServiceItem> list) {
        // Fills the list with clones of catalogue items that the CPE has linked, each carrying the
        // instance number from its link row.
        ResponceErrorCode retCode = ResponceErrorCode.NONE;
        Statement stat = null;
        ResultSet rs = null;
        Connection conn = null;

        LogWriter.db.debug("Start");

        if ( cpe == null ) {
            LogWriter.db.error("Start. Error: cpe is null");
            return ResponceErrorCode.INTERNAL;
        }

        if ( list == null ) {
            LogWriter.db.error("Start. Error: list is null");
            return ResponceErrorCode.INTERNAL;
        }

        retCode = loadServices();
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        // The list is cleared only after the catalogue loads; an earlier error return leaves the
        // caller's contents untouched.
        list.clear();

        String sql = String.format("SELECT serviceid, instance FROM %s WHERE hostid = %d",
                "host2servicebean", cpe.getId());

        LogWriter.db.debug("sql=%s", sql);
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stat.setFetchDirection(ResultSet.FETCH_FORWARD);

            rs = stat.executeQuery(sql);

            // Example: link rows (serviceid 2, instance 1) and (2, 3) add two clones of the item
            // whose base id is 2, with instances 1 and 3; a serviceid that matches no item in the
            // CPE's hardware class adds nothing.
            while (rs.next()) {
                // проходимся по списку существующих сервисов у хоста

                int serviceId = rs.getInt(1);
                int serviceInstance = rs.getInt(2);

                // If the CPE's hardware class has no services, every row is skipped and the method
                // still returns NONE with an empty list.
                Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(cpe.getHardwareClassId());
                if ( nameMap == null ) {
                    LogWriter.db.debug("Not found services for hwc_id=", cpe.getHardwareClassId(), ", skip record");
                    continue;
                }

                // проходимся по списку сервисов для устройства. находим нужный сервис,
                // копируем его, подставляем instance и добавляем к результирующему массиву
                for ( Map.Entry<String, ServiceItem> e: nameMap.entrySet() ) {
                    if ( e.getValue().getBaseId() == serviceId ) {
                        // Cloning keeps setInstance from altering the shared cached item.
                        ServiceItem item = e.getValue().clone();
                        item.setInstance(serviceInstance);
                        list.add(item);
                    }
                }
            }

        } catch (Exception e) {
            // Items added before the failure stay in the list, and INTERNAL is returned.
            LogWriter.db.error("err", e);
            retCode = ResponceErrorCode.INTERNAL;
        } finally {
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        LogWriter.db.debug("Finish");
        return retCode;
    }

    /**
     * Функция добавляет сервис к CPE
     * @param cpe
     * @param serviceName
     * @param serviceInstance
     * @return код ошибки
     */
    public synchronized ResponceErrorCode addServiceToCpe(CpeItem cpe, String serviceName, int serviceInstance) {
        ResponceErrorCode retCode = ResponceErrorCode.NONE;
        Statement stat = null;
        Connection conn = null;

        LogWriter.db.debug("Start");

        if ( cpe == null ) {
            LogWriter.db.error("Start. Error: cpe is null");
            return ResponceErrorCode.INTERNAL;
        }

        // An empty name is rejected the same way as null, before the catalogue is loaded.
        if ( serviceName == null || serviceName.isEmpty() ) {
            LogWriter.db.error("Start. Error: service name is null or empty");
            return ResponceErrorCode.INTERNAL;
        }

        retCode = loadServices();
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        // The service name is resolved within the CPE's own hardware class, and the item's base id
        // becomes the serviceid stored in the link.
        Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(cpe.getHardwareClassId());
        if ( nameMap == null ) {
            LogWriter.db.error("Services map not found for hwc_id=" + cpe.getHardwareClassId());
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        ServiceItem serviceItem = nameMap.get(serviceName);
        if ( serviceItem == null ) {
            LogWriter.db.error("Service item not found for name='" + serviceName + "'");
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        String sql = String.format("INSERT INTO %s (hostid, serviceid, instance) VALUES (%d, %d, %d) ",
                                "host2servicebean", cpe.getId(), serviceItem.getBaseId(), serviceInstance);

        LogWriter.db.debug("sql=%s", sql);
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            stat = conn.createStatement();
            int ret = AcsDbUtils.execQuery(conn, sql);
            // The counter is bumped only when the insert changed rows, so later loads can see the
            // catalogue-side change.
            if ( ret > 0 ) {
                // обновляем счетчик, если запрос изменил записи
                int[] counters = {8};
                CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
            }
        } catch (CyberixException ee) {
            LogWriter.db.error("err", ee);
            retCode = ResponceErrorCode.INTERNAL;
        } catch (Exception e) {
            LogWriter.db.error("err", e);
            retCode = ResponceErrorCode.INTERNAL;
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        LogWriter.db.debug("Finish");
        return retCode;
    }

    /**
     * Функция удаляет сервис от CPE
     * @param cpe
     * @param serviceName
     * @param serviceInstance
     * @return код ошибки
     */
    public synchronized ResponceErrorCode deleteServiceFromCpe(CpeItem cpe, String serviceName, int serviceInstance) {
        ResponceErrorCode retCode = ResponceErrorCode.NONE;
        Statement stat = null;
        Connection conn = null;

        LogWriter.db.debug("Start");

        if ( cpe == null ) {
            LogWriter.db.error("Start. Error: cpe is null");
            return ResponceErrorCode.INTERNAL;
        }

        if ( serviceName == null || serviceName.isEmpty() ) {
            LogWriter.db.error("Start. Error: service name is null or empty");
            return ResponceErrorCode.INTERNAL;
        }

        // Name resolution mirrors addServiceToCpe: a missing hardware class or name gives
        // DB_NOT_FOUND_SERVICE before any link is read.
        retCode = loadServices();
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(cpe.getHardwareClassId());
        if ( nameMap == null ) {
            LogWriter.db.error("Services map not found for hwc_id=" + cpe.getHardwareClassId());
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        ServiceItem serviceItem = nameMap.get(serviceName);
        if ( serviceItem == null ) {
            LogWriter.db.error("Service item not found for name='" + serviceName + "'");
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        // проверим, что для устройства существует удаляемый сервис
        List<ServiceItem> serviceList = new ArrayList<ServiceItem>();
        // Calling back into this synchronized instance is allowed because Java monitors are
        // reentrant; its own loadServices call usually finds the cache fresh.
        retCode = getInstance().loadServicesForCpe(cpe,  serviceList);
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        boolean servicePresented = false;
        // The link must match both name and instance; e.g. deleting "voip" instance 2 when only
        // instance 1 is linked returns DB_NOT_FOUND_SERVICE and runs no DELETE.
        for ( ServiceItem item: serviceList ) {
            if ( item.getName().equals(serviceName) &&
                 item.getInstance() == serviceInstance ) {
                 servicePresented = true;
                 LogWriter.db.error("Service found:" + item.toString());
                 break;
            }
        }

        if ( !servicePresented ) {
            LogWriter.db.error("Service not found for cpe:" + cpe.toString() + " servName = '" + serviceName + "', servInstance: " + serviceInstance);
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        // The delete is narrowed to host, service base id and instance, so other instances of the
        // same service stay linked.
        String sql = String.format("DELETE FROM %s WHERE hostid = %d AND serviceid = %d AND instance = %d",
                "host2servicebean", cpe.getId(), serviceItem.getBaseId(), serviceInstance);

        LogWriter.db.debug("sql=%s", sql);
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            stat = conn.createStatement();
            int ret = AcsDbUtils.execQuery(conn, sql);
            // As with the insert, counter slot 8 is bumped only when rows were actually removed.
            if ( ret > 0 ) {
                // обновляем счетчик, если запрос изменил записи
                int[] counters = {8};
                CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
            }
        } catch (Exception e) {
            LogWriter.db.error("err", e);
            retCode = ResponceErrorCode.INTERNAL;
        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        LogWriter.db.debug("Finish");
        return retCode;
    }

    /**
     * Функция возвращает набор сервисов, которые доступны для заданного устройства
     * @param hwc_id
     * @param list
     * @return код ошибки
     */
    public synchronized ResponceErrorCode getAvailableServicesForCpe( int hwc_id, List<ServiceItem> list ) {
        ResponceErrorCode retCode = ResponceErrorCode.NONE;

        LogWriter.db.debug("Start");

        if (list == null) {
            LogWriter.db.error("Start. Error: list is null");
            return ResponceErrorCode.INTERNAL;
        }

        // The list is cleared before the catalogue loads, so every error return leaves it empty.
        list.clear();

        retCode = loadServices();
        if ( retCode != ResponceErrorCode.NONE )
            return retCode;

        // Unlike getServicesList, an empty catalogue is reported here as DB_NOT_FOUND_SERVICE.
        if ( serviceClassMapByHWC.isEmpty() ) {
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        Map<String, ServiceItem> nameMap = serviceClassMapByHWC.get(hwc_id);
        if ( nameMap == null ) {
            return ResponceErrorCode.DB_NOT_FOUND_SERVICE;
        }

        // проходимся по списку сервисов для устройства.
        // копируем их в результирующий массив
        for (Map.Entry<String, ServiceItem> e : nameMap.entrySet()) {
            // Each item is cloned as stored in the catalogue, so the caller may change the copies
            // without touching the cache.
            ServiceItem item =  e.getValue().clone();
            list.add(item);
        }

        LogWriter.db.debug("Finish");
        return retCode;
    }
}
