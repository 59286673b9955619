/*
 * Keeps an in-memory cache of hardware model rows from the hardwaremodelbean table, keyed by row
 * id, and answers lookups by id, product class, OUI and hardware class from that cache. loadData
 * fills the map and clearData empties it. Every public cache lookup first calls the base class's
 * loadDataWithCheck, which precedes each read of the map. Inserts go straight to the database
 * through one shared insert helper, and some of them then bump a composite change counter.
 * loadHardwareModelId and loadMappedOui bypass the cache and query the database on every call. A
 * single eagerly built instance is shared through getInstance.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс для работы с hardwaremodel-таблицей
 */
public class CpeHardwareModelStorage extends ACacheStorage {

    /**
     * The one shared instance, created when the class loads; the constructor is private, so
     * getInstance is the only way to reach it.
     */
    private static CpeHardwareModelStorage ourInstance = new
            CpeHardwareModelStorage();
    /**
     * Cache of models keyed by their database id, filled only by loadData and emptied by
     * clearData. getProductClassForHardwareModelId is the only lookup that uses the key; every
     * other lookup scans all values.
     */
    private final Map<Integer, HardwareModelItem> hwModelMapById;
    /**
     * Index array passed to the change counter storage in updateHardwareCounter; it holds the same
     * value the constructor puts in cacheIndexArray.
     */
    private int[] hardwareIndex = new int[] {
            5 };

    private CpeHardwareModelStorage () {
        hwModelMapById = new HashMap<Integer, HardwareModelItem>();
        setStorageName("CpeHardwareModelStorage");
        // cacheIndexArray is a field inherited from the base storage class, set here alongside the
        // storage name.
        cacheIndexArray = new int[] { 5 };
    }

    public static CpeHardwareModelStorage getInstance () {
        return ourInstance;
    }

    /**
     * Удаляет все данные из кэше
     */
    @Override
    protected void clearData () {
        hwModelMapById.clear();
    }

    /**
     * Bumps the composite change counter for this storage. It is called after
     * addHardwareModelRecord succeeds and after getProductClassListByName inserts at least one
     * model, but addHardwareModel does not call it.
     */
    private void updateHardwareCounter () throws CyberixException {
        CpeChangeCounterStorage.getInstance().updateCompositeCounter(
                hardwareIndex);
    }

    /**
     * Binds the five parameters in the fixed order oui, ProductClass, manufacturer, hwc_id,
     * def_profile, so any SQL passed in must list its columns in that order. It asks the driver
     * for the generated "id" column and returns it, or 0 when no key row comes back; callers treat
     * anything up to 0 as failure. The statement and result set are closed here, but the
     * connection is left to the caller.
     */
    private static int execHardwareModelInsert (
            Connection conn,
            String sql,
            String oui,
            String productClass,
            String manufacturer,
            int hwcId,
            String defProfile)
            throws SQLException
    {
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            stat = conn.prepareStatement(sql, new String[] { "id" });
            stat.setString(1, oui);
            stat.setString(2, productClass);
            stat.setString(3, manufacturer);
            stat.setInt(4, hwcId);
            stat.setString(5, defProfile);
            stat.executeUpdate();
            rs = stat.getGeneratedKeys();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            Utils.closeSql(stat, rs);
        }
    }

    /**
     * Inserts a model row for a device on the caller's connection, which is neither committed nor
     * returned here. It returns silently for a null device or a negative hardware class id. The
     * manufacturer is taken from the device's hardware class, not from the device, and the OUI,
     * product class and profile name come from the device. On success the new id is written into
     * the device and the counter is bumped; the cache map is not changed.
     */
    public void addHardwareModelRecord (
            Connection conn,
            CpeItem cpe,
            Logger log)
            throws CyberixException
    {
        log.debug("Start. cpe = %s", cpe);
        if (cpe == null) return;
        if (cpe.getHardwareClassId() < 0) return;

        String sql = null;
        try {

            CpeHwClass cpeHwClass = CpeHardwareClassStorage.getInstance()
                    .getCpeHardwareClass(cpe);
            log.debug("find cpeHwClass = '%s' for cpeItem = %s", cpeHwClass, cpe);
            // A hardware class id of 0 or more that has no matching class in
            // CpeHardwareClassStorage is reported as a MessageException carrying that id.
            if (cpeHwClass == null) {
                throw new MessageException(Msg.getMessage(
                        "acs.database.error.cpehardwareclassstorage.hwcbyidnotfound",
                        new Object[] { cpe.getHardwareClassId() }));
            }
            sql =
                    "INSERT INTO " + "hardwaremodelbean" +
                            " ( oui, ProductClass, manufacturer, hwc_id, def_profile ) VALUES ( ?, ?, ?, ?, ? )";

            log.debug("addHardwareModelRecord sql: %s", sql);
            setSqlInfo(conn, sql);

            int id = execHardwareModelInsert(conn, sql,
                    cpe.getManufacturerOUI(),
                    cpe.getProductClass(),
                    cpeHwClass.getManufacturer(),
                    cpe.getHardwareClassId(),
                    cpe.getProfileName());
            // The helper returns 0 when no generated key came back, so this turns a missing key
            // into an error instead of storing 0 as the device's model id.
            if (id <= 0) {
                throw new MsgException("system.tree.device.add.wrong_id.error");
            }
            cpe.setHardwareModelId(id);
            updateHardwareCounter();

        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            log.error("error. sql = " + sql + "; cpe = " + cpe, e);
            throw new WrongDbException(e, new Object[] {
                    Msg.getMessage("acs.database.error.cpeparamscachestorage" +
                            ".adddatatofactlist"), e
            });
        }
    }

    /**
     * Добавление записи в таблицу hardwaremodelbean
     *
     * @param hwItem hardware information
     * @param logger - логер
     * @return возвращает значение поля id
     * @throws CyberixException - исключения
     */
    public int addHardwareModel (
            HardwareModelItem hwItem,
            Logger logger)
            throws CyberixException
    {
        // Takes a pooled connection of its own and returns it in the finally block, on success or
        // failure. It does not update the cache map or the change counter;
        // getProductClassListByName does the counter bump for the models it inserts.
        String sql = null;
        Connection conn = null;
        int id=0;
        try {

            String oui = hwItem.getOui();
            String manufacturer = hwItem.getManufacturer();
            // A missing manufacturer is filled in from the OUI. One fixed OUI gets a fixed
            // manufacturer name, and any other OUI gets an empty string. For example, an item with
            // OUI "001122" and no manufacturer is stored with manufacturer "".
            if (manufacturer == null) {
                manufacturer = oui.equals("A8F94B") ? "Acme" : "";
            }
            String defProfile = hwItem.getDefaultProfile();
            // A missing default profile is stored as the string "0".
            if (defProfile == null) defProfile = "0";
            sql =
                    "INSERT INTO " + "hardwaremodelbean" +
                            " ( oui, ProductClass, manufacturer, hwc_id, def_profile ) VALUES ( ?, ?, ?, ?, ? )";
            logger.debug("--- AddManufacturerData: ", sql);
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            id = execHardwareModelInsert(conn, sql,
                    oui,
                    hwItem.getProductClass(),
                    manufacturer,
                    hwItem.getHwcId(),
                    defProfile);
            if (id <= 0) {
                throw new MsgException("system.tree.device.add.wrong_id.error");
            }
            // The generated id is copied back into the caller's item, so the same object can be
            // used right away, as getProductClassListByName does.
            hwItem.setId(id);

        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error("error. sql = " + sql, e);
            throw new WrongDbException(e, new Object[] {
                    Msg.getMessage("acs.database.error.cpeparamscachestorage" +
                            ".adddatatofactlist"), e
            });
        } finally {
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        // Reached only when the insert produced an id above 0; every failure path throws before
        // this point.
        return id;
    }

    /**
     * Загрузка id модели
     *
     * @param conn - соединение для запросов
     * @param cpe  - устройство, для которого необходимо проверить
     *             наличие модели
     * @throws org.cyberix.ems.web.common.exception.CyberixException - обобщённое исключение
     */
    public void loadHardwareModelId (Connection conn, CpeItem cpe)
            throws CyberixException
    {
        // Looks the model up in the database, not in the cache, by the device's OUI and product
        // class, and writes the id from the first returned row into the device. Only the id is
        // used from the row. The caller owns the connection, so it is not returned here.
        PreparedStatement stat = null;
        ResultSet rs = null;

        if (cpe == null)
            throw new CyberixException("CPE is NULL");

        String sql = "SELECT id, hwc_id" +
                " FROM " + "hardwaremodelbean" +
                " WHERE oui=?" +
                " AND ProductClass=?";

        LogWriter.db.debug("sql=%s", sql);

        try {
            setSqlInfo(conn, sql);
            stat = conn.prepareStatement(sql);
            stat.setString(1, cpe.getManufacturerOUI());
            stat.setString(2, cpe.getProductClass());
            rs = stat.executeQuery();
            if (rs.next()) {
                cpe.setHardwareModelId(rs.getInt(1));
            }
            else {
                throw new CyberixException(
                        ResponceErrorCode.DB_NOT_FOUND_PRODUCT_CLASS.getCode(),
                        Msg.getMessage("acs.database.error.cpeparamscachestorage.modelnotfound"));
            }
        }
        catch (CyberixException ee) {
            throw ee;
        }
        catch (Exception e) {
            LogWriter.db.error("error for sql = " + sql, e);
            throw new CyberixException(Msg.getMessage(
                    "acs.database.error.cpeparamscachestorage.modelloadfailure", new Object[] { e }),
                            ResponceErrorCode.DB_COMMON.getCode(), e);
        }
        finally {
            Utils.closeSql(stat, rs);
        }
    }

    /**
     * Загрузка данных из БД
     */
    @Override
    protected void loadData ()
            throws CyberixException
    {
        // Reads every hardwaremodelbean row into the map on a pooled connection, using a
        // read-committed, forward-only, read-only cursor. The map is not cleared here; clearData
        // does that. A repeated id overwrites the earlier entry.
        Statement stat = null;
        ResultSet rs = null;
        Connection conn = null;
        LogWriter.db.debug("Start");

        String sql = "SELECT id, oui, ProductClass, hwc_id, manufacturer, version, def_profile" +
                " FROM " + "hardwaremodelbean" +
                "";

        LogWriter.db.debug("sql=%s", sql);

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            stat = conn.createStatement(
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            stat.setFetchDirection(ResultSet.FETCH_FORWARD);
            rs = stat.executeQuery(sql);
            while (rs.next()) {
                // OUI and product class are read through getStringTrimmed, while manufacturer,
                // version and default profile are stored exactly as they come from the result set.
                HardwareModelItem item =
                        new HardwareModelItem(rs.getInt(1),
                                getStringTrimmed(rs, 2, false),
                                getStringTrimmed(rs, 3, false),
                                rs.getInt(4));
                item.setManufacturer(rs.getString(5));
                item.setVersion(rs.getString(6));
                item.setDefaultProfile(rs.getString(7));
                hwModelMapById.put(item.getId(), item);
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            LogWriter.db.error("error. sql = " + sql, e);
            // Load failures other than CyberixException are logged and wrapped in a
            // SystemErrorException, unlike the insert methods, which use WrongDbException.
            throw new SystemErrorException(e, new Object[] {
                    Msg.getMessage("acs.database.error.cpeparamscachestorage.loadclasses") +
                            " \n", e
            });
        } finally {
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        LogWriter.db.debug("Finish");
    }

    /**
     * Возвращает модель по её id
     *
     * @param hwid - id модели
     * @return модель или null, если не найдена
     */
    public HardwareModelItem getProductClassForHardwareModelId (int hwid)
            throws CyberixException
    {
        // A negative id is rejected with an exception. An id of 0 or more that is not in the cache
        // returns null.
        if (hwid < 0) {
            throw new CyberixException(Msg.getMessage(
                    "acs.database.error.cpehardwareclassstorage.productclasshwidlesszero"));
        }
        LogWriter.db.debug("Start. for hwid: " + hwid);
        loadDataWithCheck();
        HardwareModelItem result = hwModelMapById.get(hwid);
        return result;
    }

    /**
     * Ищет модель по значению ProductClass
     *
     * @param hwName - ProductClass модели
     * @return модель или null, если не найдена
     */
    public HardwareModelItem getHardwareModelByName (String hwName)
            throws CyberixException
    {
        if (hwName == null) {
            throw new CyberixException(Msg.getMessage(
                    "acs.database.error.cpehardwareclassstorage.harswaresearchnoname"));
        }
        LogWriter.db.debug("Start. for hwName: ", hwName);
        loadDataWithCheck();
        // Returns the first model whose product class equals hwName in HashMap iteration order. If
        // two models share a product class under different OUIs, which one comes back is not
        // defined.
        for (HardwareModelItem entry : hwModelMapById.values()) {
            if (hwName.equals(entry.getProductClass())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Вовзвращает список ИД классов для данного OUI
     *
     * @param oui - OUI производителя
     * @return список ИД классов без повторов
     */
    public List<Integer> getHwcIdsByOUI (String oui)
            throws CyberixException
    {
        LogWriter.db.debug("Start. for oui: %s", oui);
        loadDataWithCheck();
        List<Integer> result = new ArrayList<Integer>();
        // Collects the distinct hardware class ids of models with this OUI. The contains check
        // removes repeats, and the order follows the map's iteration. For example, models with hwc
        // ids 3, 7 and 3 under the OUI give [3, 7] or [7, 3].
        for (HardwareModelItem entry : hwModelMapById.values()) {
            if (oui.equals(entry.getOui())) {
                if (result.contains(entry.getHwcId()) == false) {
                    result.add(entry.getHwcId());
                }
            }
        }
        return result;
    }

    /**
     * Returning hardware class ID by OUI and product class
     *
     * @param oui          OUI value
     * @param productClass product class value
     * @return hwc
     */
    public Integer getHwcId (String oui, String productClass)
            throws CyberixException
    {
        LogWriter.db.debug("Start. for oui '%s' and product class '%s'",
                oui, productClass);
        loadDataWithCheck();
        // Needs an exact match on both OUI and product class and returns the first match's
        // hardware class id. It returns null, not a number, when nothing matches.
        for (HardwareModelItem hwItem : hwModelMapById.values()) {
            if (hwItem.getOui().equals(oui) &&
                    hwItem.getProductClass().equals(productClass)) {
                return hwItem.getHwcId();
            }
        }
        return null;
    }

    /**
     * Возвращает модели, относящиеся к классу оборудования
     *
     * @param cpeHwClass - CPE hardware class
     */
    public Collection<HardwareModelItem> getProductClassListForHwc (
            CpeHwClass cpeHwClass,
            Logger log)
            throws CyberixException
    {
        log.debug("getProductClassForHardwareModelId.Start. cpeHwClass = ",
                cpeHwClass);

        if (cpeHwClass == null) {
            throw new CyberixException(
                    Msg.getMessage(
                            "acs.database.error.cpehardwareclassstorage" +
                                    ".cpehwclassnotsetup2"));
        }

        loadDataWithCheck();
        Collection<HardwareModelItem> productClassList;
        // An empty cache is only logged as a warning here; both branches return a new modifiable
        // LinkedList, empty when nothing matches.
        if (hwModelMapById.isEmpty()) {
            log.warn("getProductClassForHardwareModelId. Warn: map is " +
                    "empty after loading for cpeHwClass: ", cpeHwClass);
            productClassList = new LinkedList<HardwareModelItem>();
        }
        else {
            int hwcId = cpeHwClass.getId();
            productClassList = new LinkedList<HardwareModelItem>();
            for (Map.Entry<Integer, HardwareModelItem> entry :
                    hwModelMapById.entrySet()) {
                // Matching is by the hardware class's numeric id against each model's hwc_id.
                if (entry.getValue().getHwcId() == hwcId) {
                    productClassList.add(entry.getValue());
                }
            }
        }
        return productClassList;
    }

    /**
     * Starts from the model list that CpeHardwareClassStorage gives for the hardware class id and
     * enriches it from the cache. Each listed item that has a cached model with the same OUI and
     * product class is merged with that model. Items with no cached match are returned as they
     * came, and the returned collection is the one that storage produced.
     */
    public Collection<HardwareModelItem> getAllHardwareListForHwc (
            int hwc_id,
            Logger log)
            throws CyberixException
    {
        if (hwc_id < 0) {
            throw new CyberixException(
                    Msg.getMessage(
                            "acs.database.error.cpehardwareclassstorage" +
                                    ".cpehwclassnotsetup2"));
        }

        log.debug("getAllProductClassForHardwareModelId.Start. for hwid: ", hwc_id);

        loadDataWithCheck();
        Collection<HardwareModelItem> result =
                CpeHardwareClassStorage.getInstance().getNameList(hwc_id, log);
        for (HardwareModelItem hwItem : result) {
            HardwareModelItem item = getHw(hwItem.getOui(), hwItem.getProductClass());
            if (item != null) {
                hwItem.merge(item);
            }
        }
        log.debug("Finish. Real HW list: ", result);
        return result;
    }

    /**
     * Scans the cache for the first model whose OUI and product class both compare to 0 through
     * CommonTools.compareToWithNull. It returns null if there is no such model. It does not call
     * loadDataWithCheck itself, so callers load first.
     */
    private HardwareModelItem getHw (String oui, String productClass) {
        for (HardwareModelItem hwItem : hwModelMapById.values()) {
            String oui0 = hwItem.getOui();
            int ic = CommonTools.compareToWithNull(oui0, oui);
            if (ic == 0) {
                String pc0 = hwItem.getProductClass();
                ic = CommonTools.compareToWithNull(pc0, productClass);
                if (ic == 0) {
                    return hwItem;
                }
            }
        }
        return null;
    }

    /**
     * Возвращает модели по именам, добавляя в БД отсутствующие
     *
     * @param hwClass - CPE hardware class
     */
    public Collection<HardwareModelItem> getProductClassListByName (
            Collection<String> hwNames,
            CpeHwClass hwClass,
            Logger log)
            throws CyberixException
    {
        // Resolves each name to a cached model by product class. Each name not found is inserted
        // as a new model with a fixed OUI, a fixed manufacturer, default profile "0" and the given
        // hardware class id. The result keeps the order of hwNames. For example, for names [X, Y]
        // where only X is cached, Y is inserted, ic becomes 1, and the list is [cached X, new Y].
        log.debug("hwNames = ", hwNames);
        if (hwNames == null) {
            throw new MessageException(
                    Msg.getMessage(
                            "acs.database.error.cpehardwareclassstorage" +
                                    ".listoftypenamesnotset2"));
        }
        loadDataWithCheck();
        Collection<HardwareModelItem> productClassList =
                new LinkedList<HardwareModelItem>();
        int ic = 0;
        int hwClassId = hwClass.getId();
        for (String name : hwNames) {
            HardwareModelItem hwItem = getHardwareModelByName(name);
            if (hwItem == null) {
                hwItem = new HardwareModelItem(-1, "A8F94B", name, hwClassId);
                hwItem.setManufacturer("Acme");
                hwItem.setDefaultProfile("0");
                // addHardwareModel writes the generated id into hwItem, so the new entry in the
                // result carries its real id instead of -1.
                addHardwareModel(hwItem, log);
                ic ++;
            }
            productClassList.add(hwItem);
        }
        // The change counter is bumped once after the loop, whatever the number of inserts, and
        // only if at least one insert happened.
        if (ic > 0) {
            updateHardwareCounter();
        }
        return productClassList;
    }

    /**
     * Checking if profile is default or no
     *
     * @param item   profile item
     * @param logger - логер
     */
    public boolean checkIfProfileDefault (
            ProfileItem item,
            Logger logger)
            throws CyberixException
    {
        boolean result = false;
        logger.debug("Started");
        loadDataWithCheck();
        // A profile counts as default when any cached model in the same hardware class names it as
        // its default profile. Models with no default profile are skipped, and the scan stops at
        // the first match.
        for (HardwareModelItem model : hwModelMapById.values()) {
            if (model.getHwcId() == item.getHwcId() &&
                    model.getDefaultProfile() != null &&
                    model.getDefaultProfile().equals(item.getName()))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the OUI mapping table on every call, with no caching, and groups source OUIs under
     * their mapped OUI. Keys are the trimmed map_oui values, kept sorted by the TreeMap, and each
     * list holds the trimmed oui values in row order. For example, rows (A, M), (B, M) and (C, N)
     * give {M: [A, B], N: [C]}.
     */
    public TreeMap<String, ArrayList<String>> loadMappedOui ()
            throws CyberixException
    {
        Statement stat = null;
        ResultSet rs = null;
        TreeMap<String, ArrayList<String>> result =
                new TreeMap<String, ArrayList<String>>();

        String sql = "SELECT oui, map_oui" +
                " FROM " + "ouimappingbean" + "";

        LogWriter.db.debug("sql=%s", sql);

        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            while (rs.next()) {
                LogWriter.db.debug(getStringTrimmed(rs, 1, false),
                        " >> ", getStringTrimmed(rs, 2, false));
                ArrayList<String> map;
                // The first row for a mapped OUI creates its list; later rows for the same key
                // append to the list that is already there.
                if (result.containsKey(getStringTrimmed(rs, 2, false)) == false) {
                    map = new ArrayList<String>();
                    result.put(getStringTrimmed(rs, 2, false), map);
                }
                else {
                    map = result.get(getStringTrimmed(rs, 2, false));
                }
                if (map != null) {
                    map.add(getStringTrimmed(rs, 1, false));
                }
            }
        }
        catch (CyberixException ee) {
            throw ee;
        }
        catch (Exception e) {
            LogWriter.db.error("error for sql = " + sql, e);
            throw new CyberixException(Msg.getMessage(
                    "acs.database.error.cpeparamscachestorage.modelloadfailure", new Object[] { e }),
                            ResponceErrorCode.DB_COMMON.getCode(), e);
        }
        finally {
            // The statement and result set are closed first, then the pooled connection is
            // returned, on both success and failure.
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        LogWriter.db.debug("result=%s", result);
        return result;
    }
}
