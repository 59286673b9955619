/*
 * Maps Role objects to ROLES rows and back, keeping list fields as comma-separated text.
 * updateRole writes alert priorities by enum name, domains by full name and tree nodes by number.
 * fill reverses this through split when a row is read. load builds a fresh Role from the first
 * matching row, and loadRoleById and loadRoleNameAndDomain copy fields from it into an object the
 * caller already holds. The usage queries look up CYBERIX_USERS_TABLE by role id, or scan every
 * role's domain names. The resulting map can be edited and written back with
 * replaceDomainDependencies.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.LogWriter;

/**
 * User roles (table ROLES): name, description, superuser flag, priorities of the alerts shown
 * opened, GUI inactivity time, domains (full names, comma separated) and tree nodes. A user
 * refers to its role by CYBERIX_USERS_TABLE.upolicy = ROLES.id.
 */
public class RoleStorage extends CyberixStorage {

    public static final String TABLE = "ROLES";
    /**
     * Both load and loadAllRoles select this list, and fill reads the columns by name, so their
     * order here does not matter.
     */
    private static final String COLUMNS = "id, name, descr, superuser, alert_opened, inactivity_sec, domains, node_list";
    /**
     * Used only when writing. split on reading also accepts whitespace between items.
     */
    private static final String SEP = ",";

    private RoleStorage() {
    }

    private static WrongDbException dbError(String sql, SQLException e) {
        LogWriter.db.error("ROLES error. sql = %s: %s", sql, e.toString());
        return new WrongDbException(e, "SQL error: ", e.getMessage());
    }

    /**
     * Splits on runs of commas and whitespace and drops blank pieces. So null, "" and " , " all
     * give an empty list, and "A, B,,C" gives [A, B, C].
     */
    private static List<String> split(String s) {
        List<String> result = new ArrayList<>();
        if (s != null) {
            for (String p : s.split("[,\\s]+")) {
                if (!p.trim().isEmpty()) {
                    result.add(p.trim());
                }
            }
        }
        return result;
    }

    /** Fills the role from the row. */
    private static void fill(ResultSet rs, Role role) throws SQLException {
        role.setId(rs.getInt("id"));
        role.setName(rs.getString("name"));
        role.setDescription(rs.getString("descr"));
        role.setSuperUser(rs.getBoolean("superuser"));
        Set<EventPriority> opened = EnumSet.noneOf(EventPriority.class);
        // EventPriority.valueOf throws IllegalArgumentException for a stored name that is not in
        // the enum. That is not an SQLException, so it passes through without dbError logging.
        for (String p : split(rs.getString("alert_opened"))) {
            opened.add(EventPriority.valueOf(p));
        }
        role.setAlertOpened(opened);
        role.setInactivityTimeSec(rs.getInt("inactivity_sec"));
        Collection<DomainObj> domains = new ArrayList<>();
        for (String name : split(rs.getString("domains"))) {
            // A name the domain manager knows reuses its object. An unknown name still gets a new
            // DomainObj with that name, so the role keeps every stored domain name.
            DomainObj d = CCons.DOMAIN_MANAGER.getObjectByFullName(name);
            domains.add(d != null ? d : new DomainObj(name));
        }
        role.setDomains(domains);
        List<Integer> nodes = new ArrayList<>();
        for (String id : split(rs.getString("node_list"))) {
            // Integer.valueOf throws NumberFormatException on non-numeric node text, outside the
            // SQLException handling.
            nodes.add(Integer.valueOf(id));
        }
        role.setNodeList(nodes);
    }

    private static Role load(String where, Object value) throws CyberixException {
        // The where argument becomes a column name in the SQL text, and only the value is bound.
        // This class passes only "id" and "name". With no row the result is null; with several,
        // only the first is used.
        String sql = "SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where + " = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setObject(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                Role role = new Role();
                fill(rs, role);
                return role;
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    public static Collection<Role> loadAllRoles() throws CyberixException {
        // Sorted by name, so checkDomainNameUsed also reports roles in name order, which its
        // LinkedHashMap keeps.
        String sql = "SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY name";
        Collection<Role> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Role role = new Role();
                fill(rs, role);
                result.add(role);
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /** Fills the given role object from the row of the id. */
    public static void loadRoleById(int id, Role role) throws CyberixException {
        // A missing id throws here. loadRoleNameAndDomain instead leaves the given role untouched.
        Role r = load("id", id);
        if (r == null) {
            throw new CyberixException("Role " + id + " not found");
        }
        role.setId(r.getId());
        role.setName(r.getName());
        role.setDescription(r.getDescription());
        role.setSuperUser(r.isSuperUser());
        Set<EventPriority> opened = EnumSet.noneOf(EventPriority.class);
        // The target gets its own EnumSet, rebuilt by asking getAlertOpened for each priority in
        // turn.
        for (EventPriority p : EventPriority.values()) {
            if (r.getAlertOpened(p)) {
                opened.add(p);
            }
        }
        role.setAlertOpened(opened);
        role.setInactivityTimeSec(r.getInactivityTimeSec());
        role.setDomains(r.getDomains());
        role.setNodeList(r.getNodeList());
    }

    /** Fills only the name and domains of the given role. */
    public static void loadRoleNameAndDomain(int id, Role role) throws CyberixException {
        Role r = load("id", id);
        // With no row, nothing is changed and no error is raised.
        if (r != null) {
            role.setName(r.getName());
            role.setDomains(r.getDomains());
        }
    }

    public static Role loadRoleByName(String name) throws CyberixException {
        return load("name", name);
    }

    /** Adds the role (id 0) or changes it. */
    public static void updateRole(Role role, String login) throws CyberixException {
        StringBuilder opened = new StringBuilder();
        for (EventPriority p : EventPriority.values()) {
            if (role.getAlertOpened(p)) {
                // Priorities are joined in enum declaration order, with SEP only between names,
                // e.g. "X,Y", never ",X".
                opened.append(opened.length() > 0 ? SEP : "").append(p.name());
            }
        }
        // A null domain list is stored as "", which split reads back as an empty list. The node
        // list is handled the same way below.
        String domains = role.getDomains() == null ? "" : role.getDomains().stream().map(DomainObj::getFullName).collect(Collectors.joining(SEP));
        String nodes = role.getNodeList() == null ? ""
                : role.getNodeList().stream().map(String::valueOf).collect(Collectors.joining(SEP));
        // An id of 0 or below means the role has not been stored yet, so it is inserted and the
        // database assigns the id.
        boolean insert = role.getId() <= 0;
        String sql = insert
                ? "INSERT INTO " + TABLE + " (name, descr, superuser, alert_opened, inactivity_sec, domains, node_list) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "UPDATE " + TABLE + " SET name = ?, descr = ?, superuser = ?, alert_opened = ?, inactivity_sec = ?, "
                        + "domains = ?, node_list = ? WHERE id = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, role.getName());
            ps.setString(2, role.getDescription());
            ps.setBoolean(3, role.isSuperUser());
            ps.setString(4, opened.toString());
            ps.setInt(5, role.getInactivityTimeSec());
            ps.setString(6, domains);
            ps.setString(7, nodes);
            if (!insert) {
                ps.setInt(8, role.getId());
            }
            ps.executeUpdate();
            if (insert) {
                // The last-insert id is taken on the same connection, because it is kept per
                // connection. It is written back into the caller's role, so later saves update
                // instead of inserting again.
                role.setId(ConnectionsDB.getInstance().getLastInsertId(conn));
            }
            LogWriter.db.info("Role '%s' saved by %s", role.getName(), login);
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Deletes the role with the name (its users are not touched). */
    public static void deleteRole(String name) throws CyberixException {
        // Users whose upolicy held this role's id keep that id after the delete. findRoleUsers can
        // list them beforehand.
        String sql = "DELETE FROM " + TABLE + " WHERE name = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

    /** Logins of the users of the role. */
    public static List<String> checkRoleAssigning(Role role) throws CyberixException {
        // Matches on role.getId(), so an unsaved role with id 0 matches users whose upolicy is 0.
        String sql = "SELECT uname FROM CYBERIX_USERS_TABLE WHERE upolicy = ?";
        List<String> result = new ArrayList<>();
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, role.getId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
        return result;
    }

    /** Logins of the users of the role with the name. */
    public static List<String> findRoleUsers(String roleName) throws CyberixException {
        Role role = loadRoleByName(roleName);
        // An unknown role name gives an empty list rather than an error.
        return role == null ? new ArrayList<>() : checkRoleAssigning(role);
    }

    /**
     * Roles bound to the domain or to one below it, each with all its domain names.
     */
    public static Map<String, List<String>> checkDomainNameUsed(String domainFullName) throws CyberixException {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (Role role : loadAllRoles()) {
            List<String> domains = role.getDomains() == null ? new ArrayList<>() : role.getDomains().stream().map(DomainObj::getFullName).collect(Collectors.toList());
            // A domain counts as used when a role names it exactly or names a full name ending in
            // "." plus it. For "b.c", both "b.c" and "a.b.c" match, but "ab.c" does not.
            boolean used = domains.stream().anyMatch(d -> d.equals(domainFullName) || d.endsWith("." + domainFullName));
            if (used) {
                // The value is the role's whole domain list as a new list, so a caller can edit it
                // and pass the map to replaceDomainDependencies.
                result.put(role.getName(), new ArrayList<>(domains));
            }
        }
        return result;
    }

    /** Stores the given domain lists of the roles. */
    public static void replaceDomainDependencies(Map<String, List<String>> roleDomains) throws CyberixException {
        String sql = "UPDATE " + TABLE + " SET domains = ? WHERE name = ?";
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                PreparedStatement ps = conn.prepareStatement(sql)) {
            for (Map.Entry<String, List<String>> e : roleDomains.entrySet()) {
                // An empty list is stored as "". A role name that is not in the table updates
                // nothing and raises no error.
                ps.setString(1, String.join(SEP, e.getValue()));
                ps.setString(2, e.getKey());
                ps.addBatch();
            }
            // All roles go in one batch on one connection, under whatever commit mode that
            // connection has.
            ps.executeBatch();
        } catch (SQLException e) {
            throw dbError(sql, e);
        }
    }

}
