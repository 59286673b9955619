/*
 * Keeps the CYBERIX_OBJ_GEO table in step with the in-memory tree. applyCommands runs a batch of
 * GeoObjStoreCmd statements on one connection. For each command it looks the object up in
 * TreeContainer and builds a column-to-value map with values. It then binds that map to the
 * statement's placeholders in the order that placeholders reads from the SQL text, so no statement
 * needs its own binding code. The get...Objects queries compare table rows with the tree to find
 * rows to add, delete or refresh. counter records each executed statement by command type.
 */
package org.cyberix.ems.web.server.db.geo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.prometheus.metrics.GeoObjStorageMetrics;

/**
 * Current data of the devices for the map (CYBERIX_OBJ_GEO, one row per tree object, pid = object
 * id). The statements are those of GeoObjStoreCmd.Type; their values come from the tree object,
 * bound by column name.
 */
public class GeoObjectStorage {

    /**
     * This is the single shared instance; the constructor is private.
     */
    private static final GeoObjectStorage INSTANCE = new GeoObjectStorage();
    /** "col=?", "col=PointFromText(?)", "col=GREATEST(col, ?)" ... of an update list. */
    private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*(?:\\w+\\([^)?]*)?\\?");
    /**
     * Group 1 is the column list inside the parentheses directly before VALUES, matched in any
     * letter case.
     */
    private static final Pattern INSERT_COLUMNS = Pattern.compile("\\(([^)]*)\\)\\s*values", Pattern.CASE_INSENSITIVE);

    /**
     * Counts statements by command type name; only statements that ran without an exception are
     * counted.
     */
    private final GeoObjStorageMetrics counter = new GeoObjStorageMetrics();

    private GeoObjectStorage() {
    }

    public static GeoObjectStorage getInstance() {
        return INSTANCE;
    }

    public GeoObjStorageMetrics getCounter() {
        return counter;
    }

    /** Values of the columns for the object (columns without data stay null). */
    private static Map<String, Object> values(TreeObj obj) {
        // Keys are column names as written in the statements. A column missing from the map is
        // bound as NULL.
        Map<String, Object> v = new HashMap<>();
        v.put("pid", obj.getId());
        v.put("type", obj.getType());
        v.put("name", obj.getName());
        v.put("domain", obj.getDomainAsStr());
        // A plain tree object fills only pid, type, name and domain; the device columns come from
        // SnmpObj.
        if (obj instanceof SnmpObj) {
            SnmpObj s = (SnmpObj) obj;
            // "" for none: the device count metric joins type and subtype (CONCAT gives NULL on a NULL).
            v.put("subtype", s.getSubtype() == null ? "" : s.getSubtype());
            v.put("realSubtype", s.getRealSubtype());
            v.put("ip", s.getIpAddress());
            // The ip and nasIp columns both receive the device's IP address.
            v.put("nasIp", s.getIpAddress());
            v.put("mac", s.getMacAddress());
            v.put("fwVersion", s.getRealVersion() == null ? null : s.getRealVersion().toString());
            v.put("uptime", s.getObjUptimeAsStr());
            // available is 1 only for a non-null status that reports alive, and 0 otherwise.
            boolean available = s.getDeviceStatus() != null && s.getDeviceStatus().isAlive();
            v.put("available", available ? 1 : 0);
            // Out of service overrides the device status. With no status, String.valueOf yields
            // the text "null".
            v.put("status", s.isOutOfService() ? "OUT_OF_SERVICE" : String.valueOf(s.getDeviceStatus()));
            v.put("statusCause", s.getPingMessage());
            // This is the time of each call, so every statement that uses startTime stamps the
            // current time.
            v.put("startTime", new Timestamp(System.currentTimeMillis()));
            v.put("serialNumber", s.getSerialNumber());
            v.put("tunnelIpAddr", s.getTunnelIp());
            v.put("syncTime", s.getSyncDate() == null ? null : new Timestamp(s.getSyncDate().getTime()));
        }
        return v;
    }

    /** Columns of the placeholders of a statement, in order. */
    static List<String> placeholders(String sql) {
        // Examples: "INSERT INTO T (pid, name) VALUES (?, ?) ON DUPLICATE KEY UPDATE name=?" gives
        // [pid, name, name]; "UPDATE T SET name=?, status=? WHERE pid=?" gives [name, status,
        // pid]; "DELETE FROM T WHERE pid=?" gives [pid].
        List<String> cols = new ArrayList<>();
        Matcher ins = INSERT_COLUMNS.matcher(sql);
        String rest = sql;
        // For an insert, each listed column stands for one VALUES placeholder. Only the ON
        // DUPLICATE KEY UPDATE tail is left to scan for assignments, and without that tail rest is
        // empty.
        if (ins.find()) {
            for (String c : ins.group(1).split(",")) {
                cols.add(c.trim());
            }
            int dup = sql.toUpperCase().indexOf("ON DUPLICATE KEY UPDATE");
            rest = dup < 0 ? "" : sql.substring(dup);
        }
        // The last " where " splits assignments from conditions. Set-list columns come first and
        // condition columns second, matching the order of the ? marks in the text.
        int where = rest.toLowerCase().lastIndexOf(" where ");
        Matcher m = ASSIGN.matcher(where < 0 ? rest : rest.substring(0, where));
        while (m.find()) {
            cols.add(m.group(1));
        }
        if (where >= 0) {
            Matcher w = ASSIGN.matcher(rest.substring(where));
            while (w.find()) {
                cols.add(w.group(1));
            }
        }
        return cols;
    }

    /** Runs the commands of a batch, each on the current data of its object. */
    public void applyCommands(List<GeoObjStoreCmd> cmds) throws CyberixException {
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            for (GeoObjStoreCmd cmd : cmds) {
                String sql = cmd.getType().getSql();
                TreeObj obj = TreeContainer.getInstance().getObjectById(cmd.getObjId());
                // An object no longer in the tree gets an empty map. pid is always taken from the
                // command, so a DELETE can still bind it.
                Map<String, Object> v = obj == null ? new HashMap<>() : values(obj);
                v.put("pid", cmd.getObjId());
                // For an object missing from the tree, only DELETE runs; any other type is skipped
                // without an error or a count.
                if (obj == null && cmd.getType() != GeoObjStoreCmd.Type.DELETE) {
                    continue;
                }
                // A failure of one statement is logged with its type, object id and cause, and the
                // batch goes on with the next command.
                try (PreparedStatement ps = conn.prepareStatement(sql)) {
                    List<String> cols = placeholders(sql);
                    for (int i = 0; i < cols.size(); i++) {
                        ps.setObject(i + 1, v.get(cols.get(i)));
                    }
                    ps.executeUpdate();
                    counter.incType(cmd.getType().name());
                } catch (SQLException e) {
                    LogWriter.db.error("Geo %s of %d (%s) error: %s", cmd.getType(), cmd.getObjId(), cmd.getCause(), e.toString());
                }
            }
        } catch (SQLException e) {
            // Only a failure of the connection itself aborts the batch, as a WrongDbException.
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
    }

    /**
     * Returns the first column of each row as an int, read on a fresh connection.
     */
    private static ArrayList<Integer> ids(String sql) throws CyberixException {
        ArrayList<Integer> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                result.add(rs.getInt(1));
            }
        } catch (SQLException e) {
            throw new WrongDbException(e, "SQL error: ", e.getMessage());
        }
        return result;
    }

    /** Devices of the tree without a row. */
    public ArrayList<Integer> getLostObjects() throws CyberixException {
        // These are the pids that already have a row.
        ArrayList<Integer> result = new ArrayList<>();
        for (Integer id : ids("SELECT pid FROM CYBERIX_OBJ_GEO")) {
            result.add(id);
        }
        ArrayList<Integer> lost = new ArrayList<>();
        // Only the tree's SNMP objects are checked; with an empty table, every one of them counts
        // as lost.
        for (SnmpObj s : TreeContainer.getInstance().getSnmpObjectValues()) {
            if (!result.contains(s.getId())) {
                lost.add(s.getId());
            }
        }
        return lost;
    }

    /** Rows of objects that are no longer in the tree. */
    public ArrayList<Integer> getDeprecatedObjects() throws CyberixException {
        // The LEFT JOIN leaves t.id NULL exactly when no tree row has that pid.
        return ids("SELECT g.pid FROM CYBERIX_OBJ_GEO g LEFT JOIN CYBERIX_MAIN_TREE t ON t.id = g.pid WHERE t.id IS NULL");
    }

    /** Rows without an address. */
    public ArrayList<Integer> getNoAddressObjs() throws CyberixException {
        // A NULL and an empty fullName both count as a missing address.
        return ids("SELECT pid FROM CYBERIX_OBJ_GEO WHERE fullName IS NULL OR fullName = ''");
    }

    /** Rows whose out-of-service state differs from the tree. */
    public ArrayList<Integer> getOutOfSrvObjs() throws CyberixException {
        ArrayList<Integer> stored = ids("SELECT pid FROM CYBERIX_OBJ_GEO WHERE status = 'OUT_OF_SERVICE'");
        ArrayList<Integer> result = new ArrayList<>();
        for (SnmpObj s : TreeContainer.getInstance().getSnmpObjectValues()) {
            // The state can differ either way: out of service in the tree but not in the row, or
            // back in service while the row still says OUT_OF_SERVICE. Rows of objects not in the
            // tree are not reported here.
            if (s.isOutOfService() != stored.contains(s.getId())) {
                result.add(s.getId());
            }
        }
        return result;
    }
}
