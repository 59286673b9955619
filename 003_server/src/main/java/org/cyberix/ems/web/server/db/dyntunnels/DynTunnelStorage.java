/*
 * Reads and writes the DYNAMIC_TUNNELS_CFG table, whose rows pair a client object with a node,
 * through a singleton created on first use. applyCommands sorts a list of insert and delete
 * commands, batches them with one prepared statement per command type, and commits them in one
 * transaction. The read methods run fixed SQL queries and turn the rows into builders or
 * LostTunnel objects. For nodes and tunnels they then add data from the object tree: domain names,
 * and ESR ids for nodes. Rows whose object the tree manager does not return are skipped. Each
 * public method opens and closes its own connection from ConnectionsDB.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.dyntunnels.DynNodeInfo;
import org.cyberix.ems.web.common.dyntunnels.DynTunnelInfo;
import org.cyberix.ems.web.common.dyntunnels.LostTunnel;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.esr.SearchEsr;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.module.esr.EsrTools;
import org.cyberix.ems.web.server.tools.Utils;

public final class DynTunnelStorage extends CyberixStorage {

    /**
     * Set only inside the synchronized getInstance, so concurrent first calls still produce a
     * single instance.
     */
    private static DynTunnelStorage ourInstance;

    /**
     * One row per node, with its number of table rows as the client count and the node's tree
     * name, sorted by that name.
     */
    private static final String NODES_SQL = ""
            + "SELECT t.node, COUNT(t.id), o.ename FROM DYNAMIC_TUNNELS_CFG t "
            + "JOIN CYBERIX_MAIN_TREE o ON o.id = t.node "
            + "GROUP BY t.node ORDER BY o.ename ASC";

    /**
     * A client with several rows yields only one of them, because of LIMIT 1.
     */
    private static final String NODE_SQL = ""
            + "SELECT t.node, o.ename FROM DYNAMIC_TUNNELS_CFG t "
            + "JOIN CYBERIX_MAIN_TREE o ON o.id = t.node "
            + "WHERE client=? LIMIT 1";

    private static final String COUNT_SQL = ""
            + "SELECT COUNT(id) FROM DYNAMIC_TUNNELS_CFG";

    private static final String TUNNELS_SQL = ""
            + "SELECT t.client, g.name, g.mac FROM DYNAMIC_TUNNELS_CFG t "
            + "JOIN CYBERIX_OBJ_GEO g ON g.pid = t.client WHERE t.node=? "
            + "ORDER BY g.name ASC";

    /**
     * The left join plus "t.node IS NULL" keeps only objects with a non-empty TunnelIpAddr
     * property that have no row in the table.
     */
    private static final String LOST_SQL = ""
            + "SELECT p.evalue, p.pid FROM CYBERIX_OBJ_PROP p "
            + "LEFT JOIN DYNAMIC_TUNNELS_CFG t ON t.client = p.pid "
            + "WHERE p.ename='TunnelIpAddr' AND LENGTH(p.evalue) > 0 "
            + "AND t.node IS NULL";

    /**
     * The property name is matched in the join condition, and the WHERE clause then keeps only
     * clients whose OutOfService value is exactly 'true'.
     */
    private static final String OOS_SQL = ""
            + "SELECT t.client FROM DYNAMIC_TUNNELS_CFG t "
            + "LEFT JOIN CYBERIX_OBJ_PROP p ON p.pid = t.client "
            + "AND p.ename='OutOfService' WHERE p.evalue = 'true'";

    /**
     * Because of the inner join, a client with no IpAddress property at all is not returned; only
     * a null or empty value matches.
     */
    private static final String NO_IP_SQL = ""
            + "SELECT t.client FROM DYNAMIC_TUNNELS_CFG t "
            + "INNER JOIN CYBERIX_OBJ_PROP p ON p.pid = t.client "
            + "WHERE p.ename='IpAddress' AND (p.evalue is NULL or p.evalue = '')";


    /**
     * As with NO_IP_SQL, a client with no TunnelIpAddr property row is not listed, only one whose
     * value is null or empty.
     */
    private static final String NO_TUNNEL_IP_SQL = ""
            + "SELECT t.client FROM DYNAMIC_TUNNELS_CFG t "
            + "INNER JOIN CYBERIX_OBJ_PROP p ON p.pid = t.client "
            + "WHERE p.ename='TunnelIpAddr' AND (p.evalue is NULL or p.evalue = '')";

    private DynTunnelStorage() {
    }

    public static synchronized DynTunnelStorage getInstance() {
        if (ourInstance == null) {
            ourInstance = new DynTunnelStorage();
        }
        return ourInstance;
    }

    /**
     * Applies the commands in one transaction, batching them per command type.
     *
     * @param objects commands to apply
     * @return total count of updated rows
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public int applyCommands(final List<DynTunnelCmd> objects)
            throws CyberixException {

        // Null or empty input touches no database and reports zero updated rows.
        if (objects == null || objects.isEmpty()) {
            return 0;
        }

        // The TreeSet orders commands by DynTunnelCmd's natural ordering and keeps one of any
        // commands that compare as equal, so duplicates run once.
        final TreeSet<DynTunnelCmd> treeSet = new TreeSet<>(objects);
        // Enum keys in a TreeMap iterate in declaration order, so the batches execute type by type
        // in that order, not in list order.
        final TreeMap<DynTunnelCmd.Type, PreparedStatement> pstats = new TreeMap<>();
        int result = 0;
        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {

            // With auto-commit off, none of the batched changes is committed until the commit
            // below runs after every batch has executed.
            conn.setAutoCommit(false);
            for (DynTunnelCmd obj : treeSet) {
                PreparedStatement stat = pstats.get(obj.getType());
                if (stat == null) {
                    // The SQL comes from the command type. A type with no case in the switch below
                    // still gets a statement, but it adds nothing to its batch.
                    stat = conn.prepareStatement(obj.getType().getSql());
                    pstats.put(obj.getType(), stat);
                }
                switch (obj.getType()) {
                    case INSERT:
                        batchInsert(obj, stat);
                        break;
                    case DELETE:
                        batchDelete(obj, stat);
                        break;
                }
            }
            for (Map.Entry<DynTunnelCmd.Type, PreparedStatement> me : pstats.entrySet()) {
                // executeBatch returns one update count per batched command. For example, three
                // inserts of one row each plus two deletes of one row each add 3 + 2 = 5 to the
                // result.
                final int sum = Arrays.stream(me.getValue().executeBatch()).sum();
                result += sum;
            }

            conn.commit();

        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while update DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while update DYNAMIC_TUNNELS_CFG");
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error while update DYNAMIC_TUNNELS_CFG", e);

            throw new SystemErrorException(e, "Error while update DYNAMIC_TUNNELS_CFG");
        } finally {
            // The statements are closed here whether or not the commit ran; the connection itself
            // is closed by the try-with-resources.
            pstats.forEach((k, v) -> Utils.closeSql(v));
        }
        return result;
    }

    // The insert statement takes the node twice
    private void batchInsert(DynTunnelCmd obj, PreparedStatement stat)
            throws Exception {
        // The parameter order client, node, node must match the placeholders of the INSERT type's
        // SQL.
        int n = 0;
        stat.setInt(++n, obj.getClient());
        stat.setInt(++n, obj.getNode());
        stat.setInt(++n, obj.getNode());
        stat.addBatch();
    }

    private void batchDelete(DynTunnelCmd obj, PreparedStatement stat)
            throws Exception {
        int n = 0;
        // The DELETE type's SQL has a single placeholder, the client.
        stat.setInt(++n, obj.getClient());
        stat.addBatch();
    }

    /**
     * Builders with node id, client count and name, in the name order of NODES_SQL; the list is
     * empty when the table is empty.
     */
    private List<DynNodeInfo.Builder> getNodes() throws CyberixException {

        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                final ResultSet rs = stat.executeQuery(NODES_SQL)) {
            final List<DynNodeInfo.Builder> result = new LinkedList<>();
            while (rs.next()) {
                result.add(DynNodeInfo.Builder.aDynNodeInfo(rs.getInt(1), rs.getInt(2))
                        .withName(rs.getString(3)));
            }
            return result;

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select DYNAMIC_TUNNELS_CFG");
        }
    }

    private List<DynNodeInfo.Builder> getNode(int client) throws CyberixException {

        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final PreparedStatement stat = conn.prepareStatement(NODE_SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, client);
            try (final ResultSet rs = stat.executeQuery()) {
                if (rs.next()) {
                    // The client count is fixed at 1 here, because the query looks at a single
                    // client.
                    return Collections.singletonList(DynNodeInfo.Builder.aDynNodeInfo(rs.getInt(1), 1)
                            .withName(rs.getString(2)));
                }
            }

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select DYNAMIC_TUNNELS_CFG");
        }
        return Collections.emptyList();
    }

    /**
     * A database object id filters the nodes by parent, any other id is taken as a client.
     */
    public List<DynNodeInfo> getNamedNodes(int objectId) throws CyberixException {

        // A DbObj id becomes a parent filter and loads every node; any other id, including one the
        // tree does not know, becomes a client filter.
        final TreeObj treeObj = CCons.TREE_MANAGER.getObjectById(objectId);
        final int parentFilter;
        final int clientFilter;
        if (treeObj instanceof DbObj) {
            parentFilter = objectId;
            clientFilter = 0;
        } else {
            clientFilter = objectId;
            parentFilter = 0;
        }

        // A client filter of 0 or less falls back to all nodes with no parent filter. So an
        // objectId of 0 that is not a DbObj returns every node in the tree.
        final List<DynNodeInfo.Builder> nodes = clientFilter > 0 ? getNode(clientFilter) : getNodes();
        final List<DynNodeInfo> result = new LinkedList<>();
        for (DynNodeInfo.Builder builder : nodes) {
            LogWriter.l.debug(() -> "Check out " + builder);
            final TreeObj node = CCons.TREE_MANAGER.getObjectById(builder.getNode());
            // Nodes the tree manager no longer knows are left out of the result.
            if (node == null) {
                continue;
            }
            // With a parent filter, a node is kept only if it is the filter object or lies below
            // it.
            if (parentFilter > 0 && !CommonTreeObjTools.isParentOrSame(builder.getNode(), parentFilter)) {
                continue;
            }
            final DomainObj d = DomainUtils.getDomainForObj(node);
            if (d != null) {
                builder.withDomain(d.getFullName());
            }
            // ESR ids come from EsrTools.filterEsrs with SearchEsr.radius, relative to this node.
            builder.withEsrs(EsrTools.filterEsrs(node, SearchEsr.radius)
                    .map(TreeObj::getId).collect(Collectors.toList()));

            result.add(builder.build());
        }
        return result;
    }

    public int count() throws CyberixException {

        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                final ResultSet rs = stat.executeQuery(COUNT_SQL)) {
            // Returns the total number of table rows, or 0 if the query returns no row.
            return rs.next() ? rs.getInt(1) : 0;

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select count DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select count DYNAMIC_TUNNELS_CFG");
        }
    }

    /**
     * Only clients that have an CYBERIX_OBJ_GEO row are returned, because of the inner join. They
     * come sorted by that row's name.
     */
    private List<DynTunnelInfo.Builder> getTunnels(int node) throws CyberixException {

        // Takes the node id as its only parameter.
        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final PreparedStatement stat = conn.prepareStatement(TUNNELS_SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, node);
            try (final ResultSet rs = stat.executeQuery()) {
                final List<DynTunnelInfo.Builder> result = new LinkedList<>();
                while (rs.next()) {
                    result.add(DynTunnelInfo.Builder.aDynTunnelInfo(rs.getInt(1))
                            .withName(rs.getString(2))
                            .withMac(rs.getString(3)));
                }
                return result;
            }

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select DYNAMIC_TUNNELS_CFG");
        }
    }

    /**
     * Package-private. Clients that the tree manager does not return are dropped; the rest get
     * their domain's full name when one is found.
     */
    List<DynTunnelInfo> getNamedTunnels(int nodeId) throws CyberixException {

        final List<DynTunnelInfo.Builder> clients = getTunnels(nodeId);
        final List<DynTunnelInfo> result = new LinkedList<>();
        for (DynTunnelInfo.Builder builder : clients) {
            final TreeObj obj = CCons.TREE_MANAGER.getObjectById(builder.getClient());
            if (obj == null) {
                continue;
            }
            final DomainObj domain = DomainUtils.getDomainForObj(obj);
            if (domain != null) {
                builder.withDomain(domain.getFullName());
            }
            result.add(builder.build());
        }
        return result;
    }

    /**
     * Objects with a tunnel IP address but without a row in DYNAMIC_TUNNELS_CFG.
     */
    public List<LostTunnel> getLost() throws CyberixException {

        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                final ResultSet rs = stat.executeQuery(LOST_SQL)) {
            final List<LostTunnel> result = new LinkedList<>();
            while (rs.next()) {
                final LostTunnel lostTunnel = new LostTunnel();
                // Column 1 is the property value (the tunnel IP) and column 2 is the owning
                // object's id, used as the client.
                lostTunnel.setTunnelIp(rs.getString(1));
                lostTunnel.setClient(rs.getInt(2));
                result.add(lostTunnel);
            }
            return result;

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select DYNAMIC_TUNNELS_CFG");
        }
    }

    /**
     * The queries run through here return client ids only, so each LostTunnel gets only its client
     * set.
     */
    private List<LostTunnel> getObsolete(final String sql) throws CyberixException {

        try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
                final Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                final ResultSet rs = stat.executeQuery(sql)) {
            final List<LostTunnel> result = new LinkedList<>();
            while (rs.next()) {
                final LostTunnel lostTunnel = new LostTunnel();
                lostTunnel.setClient(rs.getInt(1));
                result.add(lostTunnel);
            }
            return result;

        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while select DYNAMIC_TUNNELS_CFG", se);

            throw new WrongDbException(null, "SQL error while select DYNAMIC_TUNNELS_CFG");
        }
    }

    /**
     * Table rows whose client has OutOfService set to 'true'.
     */
    public List<LostTunnel> getOutOfService() throws CyberixException {
        return getObsolete(OOS_SQL);
    }

    public List<LostTunnel> getNoIpAddr() throws CyberixException {
        return getObsolete(NO_IP_SQL);
    }

    public List<LostTunnel> getNoTunIpAddr() throws CyberixException {
        return getObsolete(NO_TUNNEL_IP_SQL);
    }
}
