/*
 * Stores SSIDs, their parameters and their links to the tree in the wireless database through
 * plain JDBC, on a connection the caller owns. It also resolves a link's NAS key to a tree object.
 * Links are always read with LINK_SELECT, which joins the SSID so that each link carries the SSID
 * name and domain; filtered reads add WHERE clauses on a fixed set of columns with bound values.
 * Every SQLException is rethrown as CyberixException with a short context message. Each write is a
 * separate statement, and this class neither commits nor rolls back.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.CyberixStorage;

/**
 * Storage of the SSIDs and their links to the tree (wireless DB):
 * {@code SSID (id, name, domain, type)}, {@code SSID_PARAMS (ssid_id, param_name, param_value)},
 * {@code SSID_LINK (id, ssid_id, nas_key, ssid_nas_text)}; the extended parameters of a link are
 * kept by {@link SsidExtendedStorage}. The NAS key of a link names the tree object (device or
 * node) that the SSID is assigned to: its id, name or IP address.
 */
public class WirelessStorage extends CyberixStorage {

    /**
     * One shared instance serves all callers; the class has no instance fields.
     */
    private static final WirelessStorage INSTANCE = new WirelessStorage();

    /**
     * readLink reads these columns by position, so change both together.
     */
    private static final String LINK_SELECT = "SELECT l.id, l.ssid_id, l.nas_key, l.ssid_nas_text, s.name, s.domain "
            + "FROM SSID_LINK l JOIN SSID s ON s.id = l.ssid_id";

    private WirelessStorage() {
    }

    public static WirelessStorage getInstance() {
        return INSTANCE;
    }

    /**
     * @return the tree object named by a NAS key (id, name or IP address), or null
     */
    public TreeObj getObjectByKey(String nasKey) {
        if (nasKey == null || nasKey.isEmpty()) {
            return null;
        }
        try {
            // Keys are tried as an id, then a name, then an IP. A key such as "42" is first looked
            // up as object id 42, and only when no object has that id is it tried as a name and
            // then as an IP address.
            TreeObj obj = TreeContainer.getInstance().getObjectById(Integer.parseInt(nasKey.trim()));
            if (obj != null) {
                return obj;
            }
        } catch (NumberFormatException e) {
            // not an id
        }
        SnmpObj byName = TreeContainer.getInstance().getSnmpObjectByName(nasKey);
        if (byName != null) {
            return byName;
        }
        return TreeContainer.getInstance().getSnmpObjectByIpAddr(nasKey);
    }

    /**
     * @return true when the handler of the object serves the SSID actions (an access point)
     */
    public boolean isHandleSsidAction(TreeObj treeObj, Logger logger) {
        // Only wireless points qualify; for them the result depends only on whether a handler is
        // registered.
        if (!(treeObj instanceof WirelessPointObj)) {
            return false;
        }
        ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(treeObj);
        if (handler == null) {
            logger.debug("No handler for %s", treeObj.getName());
            return false;
        }
        return true;
    }

    /**
     * @return the SSID links that reach the access point: those of the AP itself and of the
     *         nodes above it
     */
    public Collection<SsidLinkInfo> getSsidLinks(WirelessPointObj wp, Connection connection, Logger logger)
            throws CyberixException {
        List<String> keys = new ArrayList<>();
        TreeObj current = wp;
        // Walks from the AP up through its parents and adds the id, the name and, for SNMP
        // objects, the IP of each. A parent id of zero or less, or a parent missing from the tree,
        // ends the walk.
        while (current != null) {
            keys.add(String.valueOf(current.getId()));
            if (current.getName() != null) {
                keys.add(current.getName());
            }
            if (current instanceof SnmpObj snmp && snmp.getIpAddress() != null) {
                keys.add(snmp.getIpAddress());
            }
            current = current.getParentId() > 0 ? TreeContainer.getInstance().getObjectById(current.getParentId()) : null;
        }
        FieldFilterManager filters = new FieldFilterManager();
        filters.addFilter(new FieldFilter("nas_key", null, keys));
        // A link matches when its NAS key equals any collected key. For example, an AP with id 7
        // under node 3 matches links keyed "7", "3", the AP's name or its IP.
        return loadSsidLinkList(filters, null, connection);
    }

    /**
     * @return the SSID links that match the filters ({@code id}, {@code ssid_id}, {@code nas_key})
     */
    public static Collection<SsidLinkInfo> loadSsidLinkList(FieldFilterManager filters, User user, Connection connection)
            throws CyberixException {
        StringBuilder sql = new StringBuilder(LINK_SELECT);
        List<Object> values = new ArrayList<>();
        // The first filter gets WHERE and every later one gets AND, so all filters must hold.
        String where = " WHERE ";
        if (filters != null) {
            for (FieldFilter filter : filters.getFilters()) {
                String column;
                // Only these three logical fields map to columns, and the column name in the SQL
                // comes from this switch, never from the filter itself.
                switch (filter.getDbField()) {
                    case "id":
                        column = "l.id";
                        break;
                    case "ssid_id":
                        column = "l.ssid_id";
                        break;
                    case "nas_key":
                        column = "l.nas_key";
                        break;
                    default:
                        throw new MessageException("Unknown SSID link field " + filter.getDbField());
                }
                sql.append(where).append(column);
                where = " AND ";
                if (filter.getValue() instanceof Collection<?> list) {
                    // An empty list can match nothing, and IN () is not valid SQL, so an empty
                    // result is returned without running a query.
                    if (list.isEmpty()) {
                        return new ArrayList<>();
                    }
                    // One placeholder per element: a list of three gives IN (?,?,?) and adds three
                    // bound values in filter order.
                    sql.append(" IN (").append(String.join(",", java.util.Collections.nCopies(list.size(), "?"))).append(')');
                    values.addAll(list);
                } else {
                    sql.append(" = ?");
                    values.add(filter.getValue());
                }
            }
        }
        List<SsidLinkInfo> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameters start at 1, so value i goes to position i + 1.
                ps.setObject(i + 1, values.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(readLink(rs));
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID links read error: ", e.getMessage());
        }
        return result;
    }

    /**
     * Reads one LINK_SELECT row by column position; the SSID name and domain come from the joined
     * SSID row.
     */
    private static SsidLinkInfo readLink(ResultSet rs) throws SQLException {
        SsidLinkInfo link = new SsidLinkInfo();
        link.setId(rs.getInt(1));
        link.setSsidId(rs.getInt(2));
        link.setNasKey(rs.getString(3));
        link.setSsidNasText(rs.getString(4));
        link.setSsid(rs.getString(5));
        link.setSsidDomain(rs.getString(6));
        return link;
    }

    /**
     * @return the SSID link with this id, or null
     */
    public SsidLinkInfo loadSsidLinkByLinkId(int linkId, Connection connection) throws CyberixException {
        // Uses the same join as the list query, narrowed to one link id.
        try (PreparedStatement ps = connection.prepareStatement(LINK_SELECT + " WHERE l.id = ?")) {
            ps.setInt(1, linkId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? readLink(rs) : null;
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID link read error: ", e.getMessage());
        }
    }

    /**
     * @return the SSID with this id (without its parameters), or null
     */
    public SsidItem loadSsid(int ssidId, Connection connection, Logger logger) throws CyberixException {
        return loadOne("SELECT id, name, domain, type FROM SSID WHERE id = ?", connection, ssidId);
    }

    /**
     * @return the SSID with this name in this domain (without its parameters), or null
     */
    public SsidItem loadSsid(String name, String domain, Connection connection, Logger logger) throws CyberixException {
        return loadOne("SELECT id, name, domain, type FROM SSID WHERE name = ? AND domain = ?", connection, name, domain);
    }

    private static SsidItem loadOne(String sql, Connection connection, Object... params) throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            setParamsToStatement(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                SsidItem item = new SsidItem();
                item.setId(rs.getInt(1));
                item.setName(rs.getString(2));
                item.setDomainName(rs.getString(3));
                String type = rs.getString(4);
                // A null type defaults to common. A stored name that is not an SsidType constant
                // makes valueOf throw IllegalArgumentException, which is not caught here.
                item.setType(type == null ? SsidType.common : SsidType.valueOf(type));
                return item;
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID read error: ", e.getMessage());
        }
    }

    /**
     * Reads the SSID of the link with the extended parameters of the link in place of its own.
     */
    public SsidItem loadSsidExtended(SsidLinkInfo link, Connection connection, Logger logger) throws CyberixException {
        SsidItem ssid = loadSsid(link.getSsidId(), connection, logger);
        if (ssid == null) {
            // A link whose SSID no longer exists is an error, not a null result.
            throw new MessageException("SSID " + link.getSsidId() + " of link " + link.getId() + " not found");
        }
        // The SSID's own parameters are loaded first so that each extended value can record the
        // value it replaces.
        loadSsidParams(ssid, logger, connection);
        SsidExtendedItem extended = SsidExtendedStorage.getInstance().read(link.getId(), connection, logger);
        if (extended != null && extended.getParams() != null) {
            for (SsidParamItem param : extended.getParams().values()) {
                SsidParamItem own = ssid.getParam(param.getParamName());
                // Each extended parameter replaces the SSID's parameter of the same name and keeps
                // the replaced value as its original. For example, own channel 6 and extended 11
                // give value 11 with original 6, and names found only in the extended set get
                // original null.
                SsidParamItem merged = new SsidParamItem(param.getParamName(), param.getValue());
                merged.setOriginalValue(own == null ? null : own.getValue());
                ssid.putParam(param.getParamName(), merged);
            }
        }
        return ssid;
    }

    /**
     * Reads the parameters of the SSID into it.
     */
    public static void loadSsidParams(SsidItem ssid, Logger logger, Connection connection) throws CyberixException {
        // Parameters are put onto the SSID by name, and loadSsidExtended relies on them being
        // present before it overlays the link's values.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT param_name, param_value FROM SSID_PARAMS WHERE ssid_id = ?")) {
            ps.setInt(1, ssid.getId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    SsidParamItem param = new SsidParamItem(rs.getString(1), rs.getString(2));
                    // Value and original value start equal.
                    param.setOriginalValue(rs.getString(2));
                    ssid.putParam(rs.getString(1), param);
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID parameters read error: ", e.getMessage());
        }
    }

    /**
     * @return the id of the SSID with the name and domain of the item, or -1
     */
    public static int checkIfSsidExists(SsidItem item, Connection connection) throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM SSID WHERE name = ? AND domain = ?")) {
            ps.setString(1, item.getName());
            ps.setString(2, item.getDomainName());
            try (ResultSet rs = ps.executeQuery()) {
                // -1 means no match, and addSsid treats any result of 0 or more as an existing
                // SSID.
                return rs.next() ? rs.getInt(1) : -1;
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID read error: ", e.getMessage());
        }
    }

    /**
     * @return all SSIDs (without their parameters)
     */
    public List<SsidItem> loadSsidList(Connection connection) throws CyberixException {
        List<SsidItem> result = new ArrayList<>();
        // Only ids are selected here. Each SSID is then read by loadSsid, one query per row, while
        // this result set is still open on the same connection.
        try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM SSID ORDER BY domain, name");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                result.add(loadSsid(rs.getInt(1), connection, null));
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID read error: ", e.getMessage());
        }
        return result;
    }

    /**
     * Adds an SSID with its parameters.
     *
     * @return the id of the new SSID
     */
    public int addSsid(SsidItem item, Connection connection) throws CyberixException {
        // Duplicates are found by name plus domain, so the same name may exist in different
        // domains.
        if (checkIfSsidExists(item, connection) >= 0) {
            throw new MessageException("SSID '" + item.getName() + "' already exists in " + item.getDomainName());
        }
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO SSID (name, domain, type) VALUES (?, ?, ?)", java.sql.Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, item.getName());
            ps.setString(2, item.getDomainName());
            // A null type is stored as common, the same default used when reading.
            ps.setString(3, item.getType() == null ? SsidType.common.name() : item.getType().name());
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // The generated id is written back into the item before its parameters are saved,
                // because saveSsidParams uses item.getId().
                keys.next();
                item.setId(keys.getInt(1));
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID add error: ", e.getMessage());
        }
        saveSsidParams(item, connection);
        return item.getId();
    }

    /** Changes an SSID and replaces its parameters. */
    public void editSsid(SsidItem item, Connection connection) throws CyberixException {
        // The row is found by item id, and name, domain and type are all overwritten.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE SSID SET name = ?, domain = ?, type = ? WHERE id = ?")) {
            ps.setString(1, item.getName());
            ps.setString(2, item.getDomainName());
            ps.setString(3, item.getType() == null ? SsidType.common.name() : item.getType().name());
            ps.setInt(4, item.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID edit error: ", e.getMessage());
        }
        // Parameters are fully replaced, so those missing from the item are deleted.
        saveSsidParams(item, connection);
    }

    /** Deletes an SSID with its parameters and links. */
    public void deleteSsid(int ssidId, Connection connection) throws CyberixException {
        // Child rows go first: parameters and links are deleted before the SSID row.
        for (String sql : new String[]{"DELETE FROM SSID_PARAMS WHERE ssid_id = ?", "DELETE FROM SSID_LINK WHERE ssid_id = ?",
                "DELETE FROM SSID WHERE id = ?"}) {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setInt(1, ssidId);
                ps.executeUpdate();
            } catch (SQLException e) {
                throw new CyberixException(e, "SSID delete error: ", e.getMessage());
            }
        }
    }

    private static void saveSsidParams(SsidItem item, Connection connection) throws CyberixException {
        try (PreparedStatement del = connection.prepareStatement("DELETE FROM SSID_PARAMS WHERE ssid_id = ?");
             PreparedStatement ins = connection.prepareStatement(
                     "INSERT INTO SSID_PARAMS (ssid_id, param_name, param_value) VALUES (?, ?, ?)")) {
            del.setInt(1, item.getId());
            // Old rows are always deleted, so with null params the SSID ends up with no
            // parameters.
            del.executeUpdate();
            if (item.getParams() != null) {
                for (SsidParamItem param : item.getParams().values()) {
                    ins.setInt(1, item.getId());
                    ins.setString(2, param.getParamName());
                    ins.setString(3, param.getValue());
                    // Inserts are batched and run together in one executeBatch after the loop.
                    ins.addBatch();
                }
                ins.executeBatch();
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID parameters save error: ", e.getMessage());
        }
    }

    /**
     * Links an SSID to a tree object.
     *
     * @return the id of the link
     */
    public int addSsidLink(SsidLinkInfo link, Connection connection) throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO SSID_LINK (ssid_id, nas_key, ssid_nas_text) VALUES (?, ?, ?)",
                java.sql.Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, link.getSsidId());
            ps.setString(2, link.getNasKey());
            ps.setString(3, link.getSsidNasText());
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                // The generated id is also set on the link object that was passed in.
                link.setId(keys.getInt(1));
            }
            return link.getId();
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID link add error: ", e.getMessage());
        }
    }

    /** Deletes an SSID link with its extended parameters. */
    public void removeSsidLink(int linkId, Connection connection, Logger logger) throws CyberixException {
        // Extended parameters are deleted before the link row, so they are gone even when the link
        // delete then fails.
        SsidExtendedStorage.getInstance().delete(linkId, connection, logger);
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM SSID_LINK WHERE id = ?")) {
            ps.setInt(1, linkId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CyberixException(e, "SSID link delete error: ", e.getMessage());
        }
    }
}
