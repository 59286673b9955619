/*
 * Keeps an in-memory cache of the CPE hardware catalogue and edits the tables behind it. One table
 * maps vendor OUI and product class to a hardware class id; a second holds the hardware classes
 * themselves. Every cached read first calls loadClasses, which rebuilds all maps from the database
 * when the sync time has expired or when change counter 18 differs from the last value seen.
 * Methods that write hardware classes or OUI rows work through their own connections and call
 * updateCompositeCounter afterwards, so a reader of that counter can notice the change. The public
 * cache methods synchronize on the one shared instance.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.inventory.InventoryClassesInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.module.acs.items.HardwareNameItem;
import org.cyberix.ems.web.common.module.acs.items.OuiItem;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

public class CpeHardwareClassStorage extends CyberixStorage {
	//--------------------------------------------------------------------------
	private static CpeHardwareClassStorage	ourInstance									= new CpeHardwareClassStorage();
	//--------------------------------------------------------------------------
	private static Map<Integer, CpeHwClass>	hwExtendedClassMapById						= new HashMap<>();
	/**
	 * Keyed by class name and filled from the same rows as the id map; when two rows share a name,
	 * the row read last wins.
	 */
	private static Map<String, CpeHwClass>	hwExtendedClassMapByName					= new HashMap<>();
	//--------------------------------------------------------------------------
	// list of base hardware classes
	//--------------------------------------------------------------------------
	// map indexed by vendor::product_name
	private Map<String, Map<String, HardwareNameItem>> hwClassMapByVendor = new HashMap<>();
	// map indexed by hardware class id, product name
	private Map<Integer, Map<String, HardwareNameItem>> hwClassMapByHwc = new HashMap<>();
	//--------------------------------------------------------------------------
	private Map<Integer, HardwareNameItem>	hwClassMapById								= new HashMap<>();
	//--------------------------------------------------------------------------
	// date of the last check for changes
	private Date							syncDate									= null;
	// summary changes counter
	private int								compositeCounter							= -1;

	//--------------------------------------------------------------------------
	private CpeHardwareClassStorage() {
		// The constructor is private, so ourInstance, created when the class loads, is the only
		// instance and all cache state lives in it.
		super();
	}

	/**
	 * Callers share this instance, so the maps it holds act as process-wide state.
	 */
	public static CpeHardwareClassStorage getInstance() {
		return ourInstance;
	}

	//--------------------------------------------------------------------------
	/**
	 * @return true if the changes counter of the table has changed
	 */
	public boolean checkCounterChanges() {
		// Reads composite counter index 18 and compares it with the value cached in
		// compositeCounter. Because compositeCounter starts at -1, the first call returns true
		// unless the loaded value is also -1. When the value is unchanged, syncDate is moved to
		// now, which restarts the expiry window that loadClasses checks first.
		int[] cacheIndexArray = new int[1];
		cacheIndexArray[0] = 18;
		int tmpCounter = CpeChangeCounterStorage.getInstance().loadCompositeCounter(cacheIndexArray);
		if ( tmpCounter != compositeCounter) {
			compositeCounter = tmpCounter;
			LogWriter.db.debug("Cache counter changed, value = %d", tmpCounter);
			return true;
		} else {
			syncDate = new Date();
			LogWriter.db.debug("Cache counter not changed, value = %d", tmpCounter);
			return false;
		}
	}

	//--------------------------------------------------------------------------
	// для заданного производителя из cpe определяет его тип
	public synchronized void loadHardwareClassIdByVendor(CpeItem cpe) throws CyberixException {
		// Fills in the hardware class id of the given CPE by looking up its OUI and then its
		// product class. A null CPE, an empty cache, an unknown OUI and an unknown product class
		// each fail with their own error code; on success only setHardwareClassId changes the CPE.
		if ( cpe == null) {
			LogWriter.db.error("getHardwareClassId.Start. Error cpe is null");
			throw new CyberixException(ResponceErrorCode.INTERNAL.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.idhwclass"),
					" CPE not specified.");
		} else {
			LogWriter.db.debug("getHardwareClassId.Start. for cpe: %s", cpe);
		}
		loadClasses();
		if ( hwClassMapByVendor.isEmpty()) {
			LogWriter.db.debug("getHardwareClassId. Error: map is empty after loading for CPE: %s", cpe);
			throw new CyberixException(ResponceErrorCode.DB_COMMON.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.idhwclass"), " map is empty after loading for CPE: ",
					cpe.toString());
		}
		Map<String, HardwareNameItem> ouiMap = hwClassMapByVendor.get(cpe.getManufacturerOUI());
		if ( ouiMap == null) {
			LogWriter.db.debug("getHardwareClassId. Error: vendor not found: %s", cpe.getManufacturerOUI());
			throw new CyberixException(ResponceErrorCode.DB_NOT_FOUND_VENDOR_OUI.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.idhwclass"), " vendor not found: ",
					cpe.getManufacturerOUI());
		}
		HardwareNameItem item = ouiMap.get(cpe.getProductClass());
		if ( item == null) {
			LogWriter.db.debug("getHardwareClassId. Error: productClass not found: %s", cpe.getProductClass());
			throw new CyberixException(ResponceErrorCode.DB_NOT_FOUND_PRODUCT_CLASS.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.idhwclass"), " productClass not found: ",
					cpe.getProductClass());
		}
		LogWriter.db.debug(" for cpe found item: %s", item);
		cpe.setHardwareClassId(item.getBaseId());
		LogWriter.db.debug("getHardwareClassId. Finish, found for cpe: %s", cpe);
	}

	//--------------------------------------------------------------------------
	public synchronized List<Integer> getHwcList() throws CyberixException {
		// Returns a fresh list of the distinct hardware class ids found in the names table, in
		// HashMap key order; changing the list does not touch the cache.
		LogWriter.db.debug("Start");
		List<Integer> hwcList = new ArrayList<Integer>();
		loadClasses();
		hwcList.addAll(hwClassMapById.keySet());
		LogWriter.db.debug("Finish");
		return hwcList;
	}

	//--------------------------------------------------------------------------
	// загружает список классов из БД
	private void loadClasses() throws CyberixException {
		// Passes no process id, so setProcessId gets null for the connection.
		loadClasses(null);
	}

	//--------------------------------------------------------------------------
	private synchronized void loadClasses(String processId) throws CyberixException {
		// load classes from DB
		Statement stat = null;
		// The cache is rebuilt only when the sync time has expired or the change counter has
		// moved. Because of the short-circuit, checkCounterChanges is queried only while the time
		// has not yet expired. All three name maps are emptied before the query runs, so a failing
		// query leaves them empty or partly filled rather than stale.
		ResultSet rs = null;
		Connection conn = null;
		LogWriter.db.debug("Start");
		if (!AcsDbUtils.checkTimeExpired(syncDate) && !checkCounterChanges()) {
			LogWriter.db.debug("Time not expired and Counter not changes");
			return;
		}
		hwClassMapById.clear();
		// Each inner per-vendor map is emptied before the outer map is cleared.
		for (Map.Entry<String, Map<String, HardwareNameItem>> e : hwClassMapByVendor.entrySet()) {
			e.getValue().clear();
		}
		hwClassMapByVendor.clear();
		hwClassMapByHwc.clear();
		String sql = Convert.concatObj("SELECT hwc_id, oui, p_class FROM ", "hardwarenamesbean");
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql);
			setProcessId(conn, processId);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stat.setFetchDirection(ResultSet.FETCH_FORWARD);
			rs = stat.executeQuery(sql);
			// Each row is indexed three ways: by OUI and then product class, by hwc_id alone, and
			// by hwc_id and then product class. For example, rows (5, "A", "X") and (5, "B", "Y")
			// give vendor maps A→{X} and B→{Y}, one hwc map 5→{X, Y}, and hwClassMapById[5] set to
			// the row read last.
			while (rs.next()) {
				HardwareNameItem hwItem = new HardwareNameItem(rs.getInt(1), getStringTrimmed(rs, 2, false),
						getStringTrimmed(rs, 3, false));
				// обрабатываем итерацию в списке оборудования
				// пытаемся определить есть ли такой вендор в map
				Map<String, HardwareNameItem> ouiMap = hwClassMapByVendor.get(hwItem.getOui());
				if ( ouiMap == null) {
					// ничего не нашли, создаем новый map
					ouiMap = new HashMap<>();
				}
				ouiMap.put(hwItem.getProductClass(), hwItem);
				// Putting the map back is needed only when it was just created; for an existing
				// vendor this replaces the map with itself.
				hwClassMapByVendor.put(hwItem.getOui(), ouiMap);
				hwClassMapById.put(hwItem.getBaseId(), hwItem);
				Map<String, HardwareNameItem> ouiMapForHwc = hwClassMapByHwc.get(hwItem.getBaseId());
				if ( ouiMapForHwc == null) {
					// ничего не нашли, создаем новый map
					ouiMapForHwc = new HashMap<>();
				}
				ouiMapForHwc.put(hwItem.getProductClass(), hwItem);
				hwClassMapByHwc.put(hwItem.getBaseId(), ouiMapForHwc);
			}
			// The class maps are cleared only after the names query has succeeded, so a failure in
			// the first query leaves the previous class entries in place.
			hwExtendedClassMapById.clear();
			hwExtendedClassMapByName.clear();
			sql = Convert.concatObj("SELECT id, name, def_manufacturer, fw_pack_type FROM ",
					"hardwareclassbean");
			// Running a second query on the same Statement closes the first ResultSet, as JDBC
			// requires; the finally block closes the last one.
			rs = stat.executeQuery(sql);
			while (rs.next()) {
				CpeHwClass item = new CpeHwClass(rs.getInt(1), getStringTrimmed(rs, 2, true), getStringTrimmed(rs, 3,
						false), rs.getInt(4));
				hwExtendedClassMapById.put(item.getId(), item);
				hwExtendedClassMapByName.put(item.getName(), item);
			}
		} catch (CyberixException ae) {
			throw ae;
		} catch (Exception e) {
			LogWriter.db.error(Convert.concatObj("error. sql = \n\t", sql), e);
			throw new CyberixException(e, Msg.getMessage("acs.database.error.cpeparamscachestorage.loadclasses"), e);
		} finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
		LogWriter.db.debug("Finish");
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public synchronized int getHwcIdByManufacturer(String manufacturerOUI, String productClass) throws CyberixException {
		// Returns -1 when either the OUI or the product class under that OUI is unknown, instead
		// of throwing as loadHardwareClassIdByVendor does.
		int result = -1;
		loadClasses();
		Map<String, HardwareNameItem> ouiMap = hwClassMapByVendor.get(manufacturerOUI);
		if ( ouiMap != null) {
			HardwareNameItem item = ouiMap.get(productClass);
			if ( item != null) {
				result = item.getBaseId();
			}
		}
		return result;
	}

	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------
	public synchronized List<Integer> getHwcIdsByManufacturer(String manufacturerOUI) throws CyberixException {
		// An unknown OUI gives null, while a known OUI gives a list of its distinct hwc ids. The
		// contains check removes duplicates, since several product classes of one vendor may share
		// a class id.
		loadClasses();
		Map<String, HardwareNameItem> ouiMap = hwClassMapByVendor.get(manufacturerOUI);
		if ( ouiMap != null) {
			ArrayList<Integer> hwcIds = new ArrayList<>();
			for (HardwareNameItem item : ouiMap.values()) {
				if ( item != null) {
					if ( !hwcIds.contains(item.getBaseId())) {
						hwcIds.add(item.getBaseId());
					}
				}
			}
			return hwcIds;
		}
		return null;
	}

	//--------------------------------------------------------------------------
	public synchronized List<String> loadManufacturerOuiList() throws CyberixException {
		loadClasses();
		List<String> resultList = new LinkedList<String>();
		resultList.addAll(hwClassMapByVendor.keySet());
		return resultList;
	}

	//--------------------------------------------------------------------------
	public synchronized void loadProductClassList(List<String> resultList, String manufacturerOui) throws CyberixException {
		// Fills the caller's list in place after clearing it. When the caller passes null, a local
		// list is filled instead and the caller sees nothing.
		loadClasses();
		if ( resultList == null) {
			resultList = new ArrayList<String>();
		}
		resultList.clear();
		Map<String, HardwareNameItem> ouiMap = hwClassMapByVendor.get(manufacturerOui);
		// unknown manufacturer leaves the list empty
		if ( ouiMap != null) {
			resultList.addAll(new ArrayList<String>(ouiMap.keySet()));
		}
	}

	//--------------------------------------------------------------------------
	public synchronized Collection<String> getProductClassListForHwc(int hwc_id) throws CyberixException {
		// The -1 check runs only after loadClasses, so a reload can still happen for an invalid
		// id. A valid id with no name rows yields an empty list, not null.
		LogWriter.acs.debug("Start. hwc_id = %d", hwc_id);
		loadClasses();
		Collection<String> resultList;
		if ( hwc_id == -1) {
			throw new CyberixException(ResponceErrorCode.INTERNAL.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.idnotspecified"));
		}
		Map<String, HardwareNameItem> ouiMap = hwClassMapByHwc.get(hwc_id);
		if ( ouiMap == null) {
			resultList = new LinkedList<String>();
		} else {
			resultList = new LinkedList<String>(ouiMap.keySet());
		}
		return resultList;
	}

	//--------------------------------------------------------------------------
	public synchronized HardwareNameItem getHardwareNameById(int hwc_id) throws CyberixException {
		// Because hwClassMapById keeps one row per hwc id, the item returned is the last row read
		// for that id.
		loadClasses();
		if ( hwc_id == -1) {
			return null;
		}
		return hwClassMapById.get(hwc_id);
	}

	//--------------------------------------------------------------------------
	/**
	 * Returns from cache the hardware class for a given productClass.
	 */
	public synchronized CpeHwClass getHwcByProductClass(String productClass) throws CyberixException {
		// Searches every hwc group for a row with this product class and returns the hardware
		// class row under that group's id. When the product class appears under several ids, the
		// order of HashMap iteration decides which is returned. The result is null when nothing
		// matches, or when the matching id has no hardware class row.
		LogWriter.acs.debug("Start. productClass = %s", productClass);
		if ( productClass == null) {
			throw new CyberixException(ResponceErrorCode.INTERNAL.getCode(), Msg
					.getMessage("acs.database.error.cpehardwareclassstorage.noproductclass"));
		}
		loadClasses();
		for (int index : hwClassMapByHwc.keySet()) {
			Map<String, HardwareNameItem> map = hwClassMapByHwc.get(index);
			for (HardwareNameItem name : map.values()) {
				if ( name.getProductClass().equals(productClass)) {
					return hwExtendedClassMapById.get(index);
				}
			}
		}
		return null;
	}

	//--------------------------------------------------------------------------
	public synchronized Collection<CpeHwClass> getCpeClassList() throws CyberixException {
		// The TreeSet orders the classes by CpeHwClass's natural ordering, and classes that
		// compare as equal collapse into one element.
		loadClasses();
		Set<CpeHwClass> resultList = new TreeSet<>();
		for (Map.Entry<Integer, CpeHwClass> e : hwExtendedClassMapById.entrySet()) {
			resultList.add(e.getValue());
		}
		return resultList;
	}

	//--------------------------------------------------------------------------
	public synchronized CpeHwClass getCpeHardwareClass(CpeItem cpe) throws CyberixException {
		// Looks the class up by the id already stored on the CPE, for example the one set by
		// loadHardwareClassIdByVendor; an unknown id gives null.
		loadClasses();
		return hwExtendedClassMapById.get(cpe.getHardwareClassId());
	}

	//--------------------------------------------------------------------------
	public synchronized CpeHwClass getCpeHardwareClass(int id) throws CyberixException {
		// Gives null when no hardware class row has this id.
		loadClasses();
		return hwExtendedClassMapById.get(id);
	}

	//--------------------------------------------------------------------------
	public synchronized int getHardwareClassIdByName(String name, String processId, Logger logger) throws CyberixException {
		// Counts in how many hwc groups the product class name occurs; within one group the keys
		// are unique, so ic is the number of distinct class ids. For example, "X" under ids 5 and
		// 7 gives ic = 2, which throws, while no match throws not-found. The class id is returned
		// only when exactly one group holds the name. The processId is passed on to loadClasses
		// for the connection.
		logger.debug("Start. productClassName = %s; processId = %s", name, processId);
		HardwareNameItem hwItem = null;
		if ( name == null) {
			throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.nametypenotset"));
		}
		loadClasses(processId);
		int ic = 0;
		logger.debug("productClassName = %s", name);
		for (Map<String, HardwareNameItem> map : hwClassMapByHwc.values()) {
			for (String productClassName : map.keySet()) {
				if ( name.equals(productClassName)) {
					hwItem = map.get(productClassName);
					ic++;
				}
			}
		}
		logger.debug("ic = %d", ic);
		logger.debug("found hwItem = %s", hwItem);
		if ( ic > 1) {
			throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.sevhwclassfortype",
					name));
		} else if ( hwItem == null) {
			throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.cpeclassnotfound",
					name));
		} else {
			return hwItem.getBaseId();
		}
	}

	/**
	 * This method is not synchronized and checks names through the cache, then picks the next id
	 * from the table. New ids start at 1000, the same boundary below which delete and rename
	 * refuse to act. After a successful insert, syncDate is reset and counter 18 is updated. The
	 * method returns the id it assigned.
	 */
	public int createNewHardwareClass(InventoryClassesInfo newClass, Logger logger) throws CyberixException {
		Connection conn = null;
		PreparedStatement stat = null;
		Statement preStat = null;
		ResultSet rs = null;

		// ищем класс с таким же именем среди существующих
		Collection<CpeHwClass> classes = getCpeClassList();
		for (CpeHwClass classe : classes) {
			if ( classe.getName().equals(newClass.getclassname()))
				throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.classexist", classe
						.getName()));
		}

		// The column list names id, name, fw_pack_type and def_manufacturer, and fw_pack_type
		// takes the column's DEFAULT.
		String preSql = Convert.concatObj("SELECT MAX(id) FROM ", "hardwareclassbean");
		// создаем запрос для добавления одного класса
		String sql = Convert.concatObj("INSERT INTO ", "hardwareclassbean",
				" (id, name, fw_pack_type, def_manufacturer) VALUES ( ?, ?, DEFAULT, ? )");
		int max;
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			// ищем максимальное значение id в таблице
			setSqlInfo(conn, preSql);
			preStat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = preStat.executeQuery(preSql);
			rs.next();
			max = rs.getInt(1);
			// если есть хоть один пользовательский класс
			max = (max >= 1000) ? ++max : 1000;
			setSqlInfo(conn, sql);
			stat = conn.prepareStatement(sql);
			stat.setInt(1, max);
			stat.setString(2, newClass.getclassname());
			stat.setString(3, newClass.getmanufacturer());
			int affectedRows = 0;
			try {
				affectedRows = stat.executeUpdate();
			} catch ( MySQLIntegrityConstraintViolationException eex ) {
				String ss;
				// 1062 is MySQL's duplicate-key error code, and it is reported together with the
				// id that clashed.
				if ( eex.getErrorCode() == 1062) {
					ss = Convert.concatObj(Msg.getMessage("acs.database.error.cpehardwareclassstorage.classidalreadyexist"),
							'\n', Msg.getMessage("acs.database.error.cpehardwareclassstorage.classexist", max));
				} else {
					ss = Convert.concatObj(
							Msg.getMessage("acs.database.error.cpehardwareclassstorage.classidalreadyexist"), '\n',
							eex.getLocalizedMessage());
				}
				throw new CyberixException(ss);
			}
			if ( affectedRows == 0)
				throw new CyberixException(
						Msg.getMessage("acs.database.error.cpehardwareclassstorage.classidalreadyexist")
								+ " (no rows affected)");
			// Clearing syncDate and updating counter 18 marks the cached class maps as out of date
			// for later loadClasses calls.
			syncDate = null;
			int[] counters = { 18 };
			CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			logger.error("SQL error: ", e);
			throw new CyberixException(e, "SQL error: ", e.getMessage());
		} finally {
			Utils.closeSql(preStat, rs);
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
		return max;
	}

	/**
	 * Classes with ids below 1000 are refused. The int id is built into the SQL text, and deleting
	 * nothing is reported as an error. Only the hardwareclassbean row is removed; name rows that
	 * refer to the id are left alone by this code.
	 */
	public void deleteHardwareClass(InventoryClassesInfo newClass, Logger logger) throws CyberixException {
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet generatedKeys = null;
		// проверка типа класса
		if ( newClass.getclassid() < 1000)
			throw new MessageException(Msg.getMessage("acs.tab.panel.inventory.class.forbiddelete"));
		// удаляем объект по его id
		String sql = Convert.concatObj("DELETE FROM ", "hardwareclassbean", " WHERE id=", newClass.getclassid());
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql);
			stat = conn.prepareStatement(sql);
			int affectedRows = stat.executeUpdate();
			if ( affectedRows == 0)
				throw new CyberixException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.removeclass"));
			syncDate = null;
			int[] counters = { 18 };
			CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			logger.error("SQL error: ", e);
			throw new CyberixException(e, "SQL error: ", e.getMessage());
		} finally {
			Utils.closeSql(stat, generatedKeys);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
	}

	/**
	 * Builds a SET clause only for the fields given. For example, a name of "A", a null
	 * manufacturer and fwPackType 2 for id 1005 give "UPDATE hardwareclassbean SET name = ?,
	 * fw_pack_type = 2 WHERE id=1005" with one bound parameter. Ids below 1000 are refused.
	 */
	public void renameHardwareClass(InventoryClassesInfo newClass, Logger logger) throws CyberixException {
		Connection conn = null;
		PreparedStatement stat = null;
		int affectedRows = 0;
		boolean appended = false;
		// значения для параметров запроса
		List<String> params = new ArrayList<>();
		// проверка типа класса
		if ( newClass.getclassid() < 1000)
			throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.changeclassesforbidden"));
		// обновляем объект по его id
		StringBuilder sql = new StringBuilder(Convert.concatObj("UPDATE ", "hardwareclassbean"));
		sql.append(" SET");
		// если имя задано
		if ( newClass.getclassname() != null) {
			sql.append(" name = ?");
			params.add(newClass.getclassname());
			appended = true;
		}
		// если производитель задан
		if ( newClass.getmanufacturer() != null) {
			if ( appended) {
				sql.append(",");
			}
			sql.append(" def_manufacturer = ?");
			params.add(newClass.getmanufacturer());
			appended = true;
		}
		// если задан тип файла прошивки
		if ( newClass.getfwPackType() != null) {
			if ( newClass.getfwPackType() > -1) {
				if ( appended) {
					sql.append(",");
				}
				sql.append(Convert.concatObj(" fw_pack_type = ", newClass.getfwPackType()));
				appended = true;
			}
		}
		sql.append(Convert.concatObj(" WHERE id=", newClass.getclassid()));
		// Runs after WHERE has been appended, so an update with no fields is rejected before any
		// connection is taken.
		if ( !appended) {
			throw new MessageException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.nochanges"));
		}
		logger.debug(sql.toString());
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql.toString());
			stat = conn.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++) {
				stat.setString(i + 1, params.get(i));
			}
			affectedRows = stat.executeUpdate();
			// Zero affected rows means no class has that id, and this reuses the remove-class
			// message.
			if ( affectedRows == 0)
				throw new CyberixException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.removeclass"));
			syncDate = null;
			int[] counters = { 18 };
			CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			logger.error("SQL error: ", e);
			throw new CyberixException(e, "SQL error: ", e.getMessage());
		} finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
	}

	/**
	 * Inserts one names row for each product class in newOui, all with the same OUI and hwc id, in
	 * one batch inside one transaction. An empty product-class list makes an empty batch.
	 */
	public void addNewOuiName(OuiItem newOui, Logger logger) throws CyberixException {
		if ( newOui == null) {
			throw new CyberixException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.noouiinform"));
		}
		Connection conn = null;
		PreparedStatement stat = null;
		String sql = Convert.concatObj("INSERT INTO ", "hardwarenamesbean", " (oui, p_class, hwc_id) VALUES (?, ?, ?)");
		logger.debug("sql=%s", sql);
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql);
			stat = conn.prepareStatement(sql);
			conn.setAutoCommit(false);
			for (String classe : newOui.getpClasses()) {
				stat.setString(1, newOui.getOui());
				stat.setString(2, classe);
				stat.setInt(3, newOui.getHwcId());
				stat.addBatch();
			}
			int[] res = stat.executeBatch();
			conn.commit();
			// Counter 19 is updated once for each batch entry that reports a positive row count.
			// JDBC may return SUCCESS_NO_INFO (-2) for a batch entry, which is not counted.
			for (int i : res) {
				if ( i > 0) {
					int[] counters = { 19 };
					CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
				}
			}
		} catch (CyberixException ee) {
			throw ee;
		} catch (SQLException se) {
			logger.error(Convert.concatObj("SQL error for sql = ", sql), se);
			throw new WrongDbException(null,
					new Object[] { Msg.getMessage("acs.database.error.cpehardwareclassstorage.createhewouisql"), se });
		} catch (Exception e) {
			logger.error(Convert.concatObj("System error for sql = ", sql), e);
			throw new SystemErrorException(e,
					new Object[] { Msg.getMessage("acs.database.error.cpehardwareclassstorage.createhewoui"), e });
		} finally {
			Utils.closeSql(stat, null);
			// Runs on every path, including failures after setAutoCommit(false), where the
			// uncommitted rows are rolled back.
			Utils.dbRollback(conn);
			Utils.setAutoCommit(conn);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
	}

	/**
	 * Deletes every names row for this OUI under the given hwc id, whatever its product class. The
	 * hwc id is built into the SQL text and the OUI is bound. Unlike the class methods, syncDate
	 * is not reset here; only counter 19 is updated.
	 */
	public void removeOui(OuiItem oldOui, Logger logger) throws CyberixException {
		Connection conn = null;
		PreparedStatement stat = null;
		int affectedRows = 0;
		if ( oldOui == null)
			throw new MessageException(Msg.getMessage("acs.database.error.noenoughdata"));
		String sql = Convert.concatObj("DELETE FROM ", "hardwarenamesbean", " WHERE oui=?",
				" and hwc_id=", oldOui.getHwcId());
		logger.debug(sql);
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql);
			stat = conn.prepareStatement(sql);
			stat.setString(1, oldOui.getOui());
			affectedRows = stat.executeUpdate();
			if ( affectedRows == 0)
				throw new CyberixException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.removeclass"));
			int[] counters = { 19 };
			CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
		} catch (CyberixException se) {
			throw se;
		} catch (SQLException se) {
			logger.error(Convert.concatObj("SQL error for sql = ", sql), se);
			throw new WrongDbException(null,
					new Object[] { Msg.getMessage("acs.database.error.cpehardwareclassstorage.removeouisql"),
							se.getMessage() });
		} catch (Exception e) {
			logger.error("System error: ", e);
			throw new CyberixException(e,
					Msg.getMessage("acs.database.error.cpehardwareclassstorage.removeouisql2"), e.getMessage());
		} finally {
			Utils.closeSql(stat, null);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
	}

	/**
	 * Compares the old and new OUI items and applies only the differences. For example, old
	 * product classes [A, B] and new [B, C] give prodAdd [C] and prodDel [A]. Mapped OUIs are
	 * compared the same way. All four batches run in one transaction and are committed together.
	 */
	public void editOui(OuiItem oldOui, OuiItem newOui, Logger logger) throws CyberixException {
		ArrayList<String> prodAdd = new ArrayList<>();
		ArrayList<String> prodDel = new ArrayList<>();
		ArrayList<String> mapAdd = new ArrayList<>();
		ArrayList<String> mapDel = new ArrayList<>();
		boolean updateOui = false;
		boolean updateMapOui = false;
		if ( newOui == null || oldOui == null) {
			throw new CyberixException(Msg.getMessage("acs.database.error.noenoughdata"));
		}
		Connection conn = null;
		PreparedStatement statement = null;
		String sqlIn = Convert.concatObj("INSERT INTO ", "hardwarenamesbean",
				" (oui, p_class, hwc_id) VALUES (?, ?, ?)");
		// The delete matches on the new item's hwc id, which is built into the SQL text, and binds
		// oui and p_class.
		String sqlDel = Convert.concatObj("DELETE FROM ", "hardwarenamesbean", " WHERE oui=?",
				" and p_class=? and hwc_id=", newOui.getHwcId());
		String sqlInMap = Convert.concatObj("INSERT INTO ", "ouimappingbean", " (oui, map_oui) VALUES (?, ?)");
		String sqlDelMap = Convert.concatObj("DELETE FROM ", "ouimappingbean", " WHERE map_oui=?",
				" and oui=?");
		String curStr = "";
		logger.debug("sql=%s", sqlIn);
		for (String classe : newOui.getpClasses()) {
			if ( !oldOui.getpClasses().contains(classe))
				prodAdd.add(classe);
		}
		for (String classe : oldOui.getpClasses()) {
			if ( !newOui.getpClasses().contains(classe))
				prodDel.add(classe);
		}
		for (String oui : newOui.getMappedOuis()) {
			if ( !oldOui.getMappedOuis().contains(oui))
				mapAdd.add(oui);
		}
		for (String oui : oldOui.getMappedOuis()) {
			if ( !newOui.getMappedOuis().contains(oui))
				mapDel.add(oui);
		}
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			conn.setAutoCommit(false);
			// curStr follows the statement being prepared, so the error log names the SQL that was
			// running when a failure occurred.
			curStr = sqlIn;
			if ( prodAdd.size() > 0) {
				setSqlInfo(conn, sqlIn);
				statement = conn.prepareStatement(sqlIn);
				for (String classe : prodAdd) {
					statement.setString(1, newOui.getOui());
					statement.setString(2, classe);
					statement.setInt(3, newOui.getHwcId());
					statement.addBatch();
				}
				int[] res = statement.executeBatch();
				for (int i : res)
					if ( i > 0) {
						updateOui = true;
						break;
					}
				// Each batch closes its statement and sets it to null, so the finally block never
				// closes a statement twice.
				Utils.closeSql(statement, null);
				statement = null;
			}
			curStr = sqlDel;
			if ( prodDel.size() > 0) {
				setSqlInfo(conn, sqlDel);
				statement = conn.prepareStatement(sqlDel);
				for (String classe : prodDel) {
					statement.setString(1, newOui.getOui());
					statement.setString(2, classe);
					statement.addBatch();
				}
				int[] res = statement.executeBatch();
				for (int i : res)
					if ( i > 0) {
						updateOui = true;
						break;
					}
				Utils.closeSql(statement, null);
				statement = null;
			}
			curStr = sqlInMap;
			if ( mapAdd.size() > 0) {
				setSqlInfo(conn, sqlInMap);
				statement = conn.prepareStatement(sqlInMap);
				for (String oui : mapAdd) {
					// A mapping row stores the added OUI in column oui and this item's OUI in
					// map_oui. The delete below binds them in the same layout: map_oui first, then
					// oui.
					statement.setString(1, oui);
					statement.setString(2, newOui.getOui());
					statement.addBatch();
				}
				int[] res = statement.executeBatch();
				for (int i : res)
					if ( i > 0) {
						updateMapOui = true;
						break;
					}
				Utils.closeSql(statement, null);
				statement = null;
			}
			curStr = sqlDelMap;
			if ( mapDel.size() > 0) {
				setSqlInfo(conn, sqlDelMap);
				statement = conn.prepareStatement(sqlDelMap);
				for (String oui : mapDel) {
					statement.setString(1, newOui.getOui());
					statement.setString(2, oui);
					statement.addBatch();
				}
				int[] res = statement.executeBatch();
				for (int i : res)
					if ( i > 0) {
						updateMapOui = true;
						break;
					}
				Utils.closeSql(statement, null);
				statement = null;
			}
			conn.commit();
			// Counters are updated only after a successful commit: 19 when a names batch changed
			// rows, and 20 when a mapping batch did.
			if ( updateOui) {
				int[] counters = { 19 };
				CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
			}
			if ( updateMapOui) {
				int[] counters = { 20 };
				CpeChangeCounterStorage.getInstance().updateCompositeCounter(counters);
			}
		} catch (CyberixException ee) {
			throw ee;
		} catch (SQLException se) {
			logger.error(Convert.concatObj("SQL error for sql = ", curStr), se);
			throw new WrongDbException(null,
					new Object[] { Msg.getMessage("acs.database.error.cpehardwareclassstorage.createhewouisql"), se });
		} catch (Exception e) {
			logger.error(Convert.concatObj("System error for sql = ", curStr), e);
			throw new SystemErrorException(e,
					new Object[] { Msg.getMessage("acs.database.error.cpehardwareclassstorage.createhewoui"), e });
		} finally {
			Utils.closeSql(statement, null);
			Utils.dbRollback(conn);
			Utils.setAutoCommit(conn);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
	}

	/**
	 * Reads the names table straight from the database, bypassing the cache. It returns the OUI
	 * and product-class pairs for one hwc id, sorted by product class. Each item gets -1 as its
	 * own id. A negative hwcId is rejected before any connection is taken.
	 */
	public Collection<HardwareModelItem> getNameList(int hwcId, Logger logger) throws CyberixException {
		if ( hwcId < 0)
			throw new CyberixException(Msg.getMessage("acs.database.error.cpehardwareclassstorage.lackofhwclassid"));
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		String sql = Convert.concatObj("SELECT oui, p_class FROM ", "hardwarenamesbean", " WHERE hwc_id = ", hwcId,
				" ORDER BY p_class");
		logger.debug("sql=%s", sql);
		Collection<HardwareModelItem> result = new LinkedList<>();
		try {
			conn = ConnectionsDB.getInstance().getConnectionCpe();
			setSqlInfo(conn, sql);
			stat = conn.createStatement();
			rs = stat.executeQuery(sql);
			while (rs.next()) {
				HardwareModelItem hwItem = new HardwareModelItem(-1, getStringTrimmed(rs, 1, false), getStringTrimmed(
						rs, 2, false), hwcId);
				result.add(hwItem);
			}
		} catch (CyberixException ee) {
			throw ee;
		} catch (SQLException se) {
			logger.error(Convert.concatObj("SQL error for sql = ", sql), se);
			throw new WrongDbException(null, new Object[] {
					Msg.getMessage("acs.database.error.cpehardwareclassstorage.obtainallhardwarelistsql"), se });
		} catch (Exception e) {
			logger.error(Convert.concatObj("System error for sql = ", sql), e);
			throw new SystemErrorException(e, new Object[] {
					Msg.getMessage("acs.database.error.cpehardwareclassstorage.obtainallhardwarelist"), e });
		} finally {
			Utils.closeSql(stat, rs);
			ConnectionsDB.getInstance().returnConnectionCpe(conn);
		}
		return result;
	}

}
