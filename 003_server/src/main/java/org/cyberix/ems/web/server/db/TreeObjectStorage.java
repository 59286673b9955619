package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.propitem.DbAction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Tree objects (CYBERIX_MAIN_TREE: id, pid, etype, ename, esubtype, eversion) and their
 * properties (CYBERIX_OBJ_PROP: pid, ename, elabel, etype, evalue, edescr, evisible).
 */
public class TreeObjectStorage extends CyberixStorage {

    private static final TreeObjectStorage INSTANCE = new TreeObjectStorage();
    private static final String PROP_COLUMNS = "ename, elabel, etype, evalue, edescr, evisible";

    private TreeObjectStorage() {
    }

    public static TreeObjectStorage getInstance() {
        return INSTANCE;
    }

    private static WrongDbException dbError(String sql, SQLException e) {
        LogWriter.db.error("Tree storage error. sql = %s: %s", sql, e.toString());
        return new WrongDbException(e, "SQL error: ", e.getMessage());
    }

    private static PropItem readProp(ResultSet rs) throws SQLException {
        EmsConst.PropTypes type;
        try {
            type = EmsConst.PropTypes.valueOf(rs.getString("etype"));
        } catch (Exception e) {
            type = EmsConst.PropTypes.STR_255;
        }
        PropItem p = new PropItem(rs.getString("ename"), rs.getString("edescr"), type, rs.getString("evalue"));
        p.setLabel(rs.getString("elabel"));
        p.setVisible(rs.getInt("evisible"));
        return p;
    }

    /** Properties of the object by name. */
    public static Map<String, PropItem> loadObjProperties(TreeObj obj) throws CyberixException {
        return loadObjProperties(obj, null);
    }

    /**
     * Properties of the object by name.
     *
     * @param ipProp description of the IP address property, added with the object's address
     *               when the DB has none (may be null)
     */
    public static Map<String, PropItem> loadObjProperties(TreeObj obj, PropItem ipProp) throws CyberixException {
        String sql = "SELECT " + PROP_COLUMNS + " FROM CYBERIX_OBJ_PROP WHERE pid = ?";
        Map<String, PropItem> result = new LinkedHashMap<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, obj.getId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    PropItem p = readProp(rs);
                    result.put(p.getName(), p);
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        if (ipProp != null && !result.containsKey(ipProp.getName())) {
            result.put(ipProp.getName(), ipProp);
        }
        return result;
    }

    /** Value of one property of the object, or null. */
    public static String loadParam(int objId, String name) throws CyberixException {
        String sql = "SELECT evalue FROM CYBERIX_OBJ_PROP WHERE pid = ? AND ename = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, objId);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Value of the property for every object that has it. */
    public static Map<Integer, String> loadParamList(String name) throws CyberixException {
        String sql = "SELECT pid, evalue FROM CYBERIX_OBJ_PROP WHERE ename = ?";
        Map<Integer, String> result = new TreeMap<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.put(rs.getInt(1), rs.getString(2));
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /**
     * Stores the property of the object.
     *
     * @return created, updated, or none when the value did not change
     */
    public static DbAction insertUpdateProperty(PropItem prop, int objId, Connection connection, Logger logger,
            String processId) throws CyberixException {
        Connection conn = connection;
        try {
            if (conn == null) {
                conn = ConnectionsDB.getInstance().getTreeConnection();
            }
            setProcessId(conn, processId);
            String old = null;
            boolean exists = false;
            try (PreparedStatement ps = conn.prepareStatement("SELECT evalue FROM CYBERIX_OBJ_PROP WHERE pid = ? AND ename = ?")) {
                ps.setInt(1, objId);
                ps.setString(2, prop.getName());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        exists = true;
                        old = rs.getString(1);
                    }
                }
            }
            if (exists) {
                if (old == null ? prop.getValue() == null : old.equals(prop.getValue())) {
                    return DbAction.none;
                }
                try (PreparedStatement ps = conn.prepareStatement("UPDATE CYBERIX_OBJ_PROP SET evalue = ? WHERE pid = ? AND ename = ?")) {
                    ps.setString(1, prop.getValue());
                    ps.setInt(2, objId);
                    ps.setString(3, prop.getName());
                    ps.executeUpdate();
                }
                return DbAction.updated;
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CYBERIX_OBJ_PROP (" + PROP_COLUMNS
                    + ", pid) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, prop.getName());
                ps.setString(2, prop.getLabel());
                ps.setString(3, prop.getType() == null ? EmsConst.PropTypes.STR_255.name() : prop.getType().name());
                ps.setString(4, prop.getValue());
                ps.setString(5, prop.getDescr());
                ps.setInt(6, prop.isVisible() ? 1 : 0);
                ps.setInt(7, objId);
                ps.executeUpdate();
            }
            return DbAction.created;
        } catch (SQLException e) {
            logger.error("Store property %s of %d error: %s", prop.getName(), objId, e.toString());
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        } finally {
            if (connection == null) {
                ConnectionsDB.getInstance().returnTreeConnection(conn);
            }
        }
    }

    /** Clears the same value of the property on the other objects. */
    public static void clearOtherProperty(PropItem prop, int objId, Logger logger) throws CyberixException {
        String sql = "UPDATE CYBERIX_OBJ_PROP SET evalue = '' WHERE ename = ? AND evalue = ? AND pid <> ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, prop.getName());
            ps.setString(2, prop.getValue());
            ps.setInt(3, objId);
            int n = ps.executeUpdate();
            logger.debug("Cleared %s=%s on %d other objects", prop.getName(), prop.getValue(), n);
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Deletes the property of the object. */
    public static void clearProperty(String name, int objId, Logger logger) throws CyberixException {
        String sql = "DELETE FROM CYBERIX_OBJ_PROP WHERE ename = ? AND pid = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            ps.setInt(2, objId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    public static boolean isExistObjectById(int id) throws CyberixException {
        String sql = "SELECT 1 FROM CYBERIX_MAIN_TREE WHERE id = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Moves the objects under the parent. */
    public static void moveObjectsObj(int parentId, Collection<Integer> ids) throws CyberixException {
        String sql = "UPDATE CYBERIX_MAIN_TREE SET pid = ? WHERE id = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int id : ids) {
                ps.setInt(1, parentId);
                ps.setInt(2, id);
                ps.addBatch();
            }
            ps.executeBatch();
            CPar.localEmsTreeObjectChangesCount += ids.size();
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Address properties (InitLinkField) of the objects where one of them contains the text. */
    public static Map<Integer, Map<InitLinkField, String>> searchInitProperties(String text) throws CyberixException {
        Map<String, InitLinkField> fields = new HashMap<>();
        StringBuilder names = new StringBuilder();
        for (InitLinkField f : InitLinkField.values()) {
            fields.put(f.name(), f);
            names.append(names.length() > 0 ? ", " : "").append('?');
        }
        String sql = "SELECT pid, ename, evalue FROM CYBERIX_OBJ_PROP WHERE ename IN (" + names + ") AND pid IN "
                + "(SELECT pid FROM CYBERIX_OBJ_PROP WHERE ename IN (" + names + ") AND evalue LIKE ?)";
        Map<Integer, Map<InitLinkField, String>> result = new TreeMap<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            for (int round = 0; round < 2; round++) {
                for (InitLinkField f : InitLinkField.values()) {
                    ps.setString(i++, f.name());
                }
            }
            ps.setString(i, "%" + text + "%");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.computeIfAbsent(rs.getInt(1), k -> new EnumMap<>(InitLinkField.class))
                            .put(fields.get(rs.getString(2)), rs.getString(3));
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /** Objects whose property matches the value (EQ, LIKE_ALL, LIKE_LEFT, LIKE_RIGHT). */
    public Collection<Integer> searchByParam(String name, FieldCmd cmd, String value) throws CyberixException {
        String op;
        String v;
        switch (cmd) {
        case LIKE_ALL:
            op = "LIKE";
            v = "%" + value + "%";
            break;
        case LIKE_LEFT:
            op = "LIKE";
            v = value + "%";
            break;
        case LIKE_RIGHT:
            op = "LIKE";
            v = "%" + value;
            break;
        default:
            op = "=";
            v = value;
        }
        String sql = "SELECT pid FROM CYBERIX_OBJ_PROP WHERE ename = ? AND evalue " + op + " ?";
        Collection<Integer> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            ps.setString(2, v);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getInt(1));
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /**
     * Adds the objects with their properties; objects whose IpAddress already exists are left
     * out.
     *
     * @return ids of the left-out (already present) objects, and the added objects with their ids
     */
    public CyberixPair<Collection<Integer>, Collection<CyberixObj>> addCyberixObjects(Collection<CyberixObj> objects, User user)
            throws CyberixException {
        Collection<Integer> skipped = new ArrayList<>();
        Collection<CyberixObj> added = new ArrayList<>();
        Map<Integer, String> ips = loadParamList("IpAddress");
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            conn.setAutoCommit(false);
            String sql = "INSERT INTO CYBERIX_MAIN_TREE (pid, etype, ename, esubtype, eversion) VALUES (?, ?, ?, ?, ?)";
            for (CyberixObj obj : objects) {
                PropItem ip = obj.getProperties().get("IpAddress");
                if (ip != null && ip.getValue() != null && ips.containsValue(ip.getValue())) {
                    for (Map.Entry<Integer, String> e : ips.entrySet()) {
                        if (ip.getValue().equals(e.getValue())) {
                            skipped.add(e.getKey());
                        }
                    }
                    continue;
                }
                try (PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                    ps.setInt(1, obj.getParentId());
                    ps.setString(2, obj.getType());
                    ps.setString(3, obj.getName());
                    ps.setString(4, obj.getFullObjType() == null ? null : obj.getFullObjType().getSubtype());
                    ps.setString(5, null);
                    ps.executeUpdate();
                    try (ResultSet keys = ps.getGeneratedKeys()) {
                        if (keys.next()) {
                            obj.setId(keys.getInt(1));
                        }
                    }
                }
                for (PropItem p : obj.getProperties().values()) {
                    insertUpdateProperty(p, obj.getId(), conn, LogWriter.db, null);
                }
                added.add(obj);
            }
            conn.commit();
            CPar.localEmsTreeObjectChangesCount += added.size();
            LogWriter.db.info("%d objects added by %s, %d present", added.size(), user == null ? "" : user.getName(),
                    skipped.size());
        } catch (SQLException e) {
            Utils.dbRollback(conn);
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        } catch (CyberixException e) {
            Utils.dbRollback(conn);
            throw e;
        } finally {
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        return new CyberixPair<>(skipped, added);
    }
}
