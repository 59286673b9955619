/*
 * Reads the parameter trees cached for each CPE. A host's cache number is read from cachehosts and
 * turned into the cache name by AcsTools.getChacheStrWithInt, and rows in cacheparams are then
 * filtered by that name and the host id. read turns a row into a tree node and marks names that
 * end with '.' as objects. The child listing builds the level below an object from all of its
 * deeper names.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.info.CpeTreeParamInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Parameter tree caches of the CPEs, which the ACS daemon fills from the devices: {@code cachehosts} gives
 * the cache number of a host, {@code cacheparams} holds the names and values of each cache
 * ({@code cache_table} is the cache name, {@link AcsTools#getChacheStrWithInt}).
 */
public final class CpeParamsCacheStorage {

    /**
     * Binds cache_table and then hostid; callers append further conditions, with their arguments
     * after these two.
     */
    private static final String SELECT = "SELECT name, value, type, writable FROM cacheparams WHERE cache_table = ? AND hostid = ?";

    private CpeParamsCacheStorage() {
    }

    /** Cache number of the host (0 when the host has none yet). */
    public static int getCacheNumber(int cpeId, Logger logger) throws CyberixException {
        List<Integer> n = AcsSql.query(Pool.CPE, "cache number", "SELECT cache_num FROM cachehosts WHERE hostid = ?",
                rs -> rs.getInt(1), cpeId);
        // If several rows come back, the first one is used.
        return n.isEmpty() ? 0 : n.get(0);
    }

    public static Collection<String> getParamNames(int cpeId, String cacheTable, Logger logger) throws CyberixException {
        return AcsSql.query(Pool.CPE, "cache names", "SELECT name FROM cacheparams WHERE cache_table = ? AND hostid = ? ORDER BY name",
                rs -> rs.getString(1), cacheTable, cpeId);
    }

    private static CpeTreeParamInfo read(ResultSet rs) throws SQLException {
        CpeTreeParamInfo info = new CpeTreeParamInfo();
        String full = rs.getString(1);
        info.setFullName(full);
        info.setName(shortName(full));
        info.setValue(rs.getString(2));
        info.setType(rs.getString(3));
        info.setWritable(rs.getInt(4) != 0);
        // A trailing '.' marks an object, a node with children; every other name is a leaf.
        info.setHasChilds(full.endsWith("."));
        return info;
    }

    /** Last segment of a parameter path ("Device.WiFi." gives "WiFi"). */
    private static String shortName(String full) {
        // A trailing dot is dropped before taking the text after the last dot, so
        // "Device.WiFi.SSID.1.Name" gives "Name", and a name without any dots stays whole.
        String s = full.endsWith(".") ? full.substring(0, full.length() - 1) : full;
        return s.substring(s.lastIndexOf('.') + 1);
    }

    /** Cached values of the named parameters of the CPE (from its current cache). */
    public static Collection<CpeTreeParamInfo> getParamValues(CpeItem cpe, Collection<String> paramNames, Logger logger) throws CyberixException {
        // A host without a cache yields number 0, which still goes through getChacheStrWithInt.
        String cacheTable = AcsTools.getChacheStrWithInt(getCacheNumber(cpe.getId(), logger));
        List<CpeTreeParamInfo> result = new ArrayList<>();
        if (paramNames == null || paramNames.isEmpty()) {
            return result;
        }
        // The argument order must match the SQL: cache name, host id, then one value for each mark
        // from places.
        List<Object> args = new ArrayList<>();
        args.add(cacheTable);
        args.add(cpe.getId());
        args.addAll(paramNames);
        result.addAll(AcsSql.query(Pool.CPE, "cache values", SELECT + " AND name IN (" + AcsSql.places(paramNames) + ") ORDER BY name",
                CpeParamsCacheStorage::read, args.toArray()));
        return result;
    }

    /**
     * The parameter {@code fullName}, or with {@code hasChilds} its direct children (objects end with '.';
     * an object known only through deeper names is listed too).
     */
    public static Collection<CpeTreeParamInfo> getParamValues(CpeItem cpe, String cacheTable, String fullName, boolean hasChilds, Logger logger) throws CyberixException {
        if (!hasChilds) {
            return AcsSql.query(Pool.CPE, "cache value", SELECT + " AND name = ?", CpeParamsCacheStorage::read,
                    cacheTable, cpe.getId(), fullName);
        }
        // Backslash is MySQL's default LIKE escape character, so backslash, % and _ in the name
        // are escaped to match literally, and a trailing % takes in every deeper name;
        // "Device.X_Y." becomes "Device.X\_Y.%". Backslash is replaced first so that the escapes
        // added for % and _ are not doubled.
        String like = fullName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // Keyed by full name in insertion order, so each child appears once, in the order its
        // first row came from the sorted query.
        Map<String, CpeTreeParamInfo> children = new LinkedHashMap<>();
        for (CpeTreeParamInfo p : AcsSql.query(Pool.CPE, "cache values", SELECT + " AND name LIKE ? ORDER BY name",
                CpeParamsCacheStorage::read, cacheTable, cpe.getId(), like)) {
            String rest = p.getFullName().substring(fullName.length());
            // The object's own row also matches the pattern and is skipped here.
            if (rest.isEmpty()) {
                continue;
            }
            int dot = rest.indexOf('.');
            // No further dot, or only a trailing one, means a direct child: under "Device.", the
            // rows "Device.Name" and "Device.WiFi." are kept as they are.
            if (dot < 0 || dot == rest.length() - 1) {
                children.put(p.getFullName(), p);
            } else {
                // A deeper name such as "Device.WiFi.SSID" under "Device." yields the object
                // "Device.WiFi.", built here without a value or type; a real row of that name that
                // comes later replaces it but keeps its position.
                String child = fullName + rest.substring(0, dot + 1);
                if (!children.containsKey(child)) {
                    CpeTreeParamInfo obj = new CpeTreeParamInfo();
                    obj.setFullName(child);
                    obj.setName(shortName(child));
                    obj.setHasChilds(true);
                    children.put(child, obj);
                }
            }
        }
        return new ArrayList<>(children.values());
    }

    public static String getInfo() {
        return "CpeParamsCacheStorage: caches in cacheparams, host caches in cachehosts";
    }
}
