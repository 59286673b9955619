/*
 * Turns lists of AccessObjStoreCmd into JDBC batches on the tree connection and commits them as
 * one transaction; it also looks up an object pid by cell name. applyCommands prepares one
 * statement per command type and lets a per-type helper bind each command's items. It then runs
 * the batches in the enum's declaration order and commits. Every helper except the cell delete
 * skips objects that TreeContainer no longer holds. The instance is a lazily built singleton that
 * registers itself with DomainStorage as a domain service.
 */
package org.cyberix.ems.web.server.db.access;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.domains.IDomainService;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DomainStorage;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Stores object properties and cells in CYBERIX_OBJ_PROP and CYBERIX_OBJ_CELL in batches.
 */
public class AccessObjectStorage extends CyberixStorage implements IDomainService{

    private final DateTimeFormatter initTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    private AccessObjectStorage() {}

    public static AccessObjectStorage getInstance() {
        return AccessObjectStorageHolder.HOLDER_INSTANCE;
    }

    @Override
    public void deleteService() {
        DomainStorage.deleteService(this);
    }

    @Override
    public void initService() {
        DomainStorage.addService(this);
    }

    /**
     * Returns the sum of update counts, or 0 for a null or empty list. The commands are sorted by
     * objId then type; the sort is stable, so every command is kept and commands with the same
     * objId and type stay in the order they came, the last value of a property being stored.
     */
    public int applyCommands(List<AccessObjStoreCmd> cmds) throws CyberixException {
        if (cmds == null || cmds.isEmpty()) return 0;
        // Sorting a copy leaves the caller's list untouched.
        List<AccessObjStoreCmd> sortedCmds = new ArrayList<>(cmds);
        Collections.sort(sortedCmds);

        Connection conn = null;
        // A TreeMap keyed by the enum iterates in declaration order, so all DELETE_CELL rows run
        // before all ADD_CELL rows. A delete and an add for the same object therefore replace its
        // cells, whatever order they arrived in.
        TreeMap<AccessObjectType, PreparedStatement> pstats = new TreeMap<>();
        int sum = 0;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            // With auto-commit off, no batch takes effect until commit. An exception in any helper
            // or batch reaches the finally block, which rolls back every statement.
            conn.setAutoCommit(false);

            for (AccessObjStoreCmd cmd : sortedCmds) {
                // Each type's statement is prepared once, on its first command, and every later
                // command of that type adds rows to the same batch.
                PreparedStatement stat = pstats.get(cmd.getType());
                if (stat == null) {
                    stat = conn.prepareStatement(cmd.getType().getSql());
                    pstats.put(cmd.getType(), stat);
                }

                switch (cmd.getType()) {
                    case STATUS : {
                        batchStatus(cmd, stat);
                        break;
                    }
                    case PROPERTY : {
                        batchProperty(cmd, stat);
                        break;
                    }
                    case PROPERTY_WITH_EMPTY_VALUE : {
                        batchProperty(cmd, stat);
                        break;
                    }
                    case ADD_PROPERTY : {
                        batchAddProperty(cmd, stat);
                        break;
                    }
                    case ADD_CELL : {
                        batchAddCell(cmd, stat);
                        break;
                    }
                    case DELETE_CELL : {
                        batchDeleteCell(cmd, stat);
                        break;
                    }
                }
            }

            for (PreparedStatement ps : pstats.values()) {
                // executeBatch returns one update count per batched row, and the counts from all
                // statements are added into the result.
                sum += Arrays.stream(ps.executeBatch()).sum();
            }

            conn.commit();

        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            LogWriter.db.error("SQL error while update CYBERIX_OBJ_PROP", se);
            throw new WrongDbException(null, new Object[]{"SQL error while update CYBERIX_OBJ_PROP"});
        } catch (Exception e) {
            LogWriter.db.error("Error while update CYBERIX_OBJ_GEO", e);
            throw new SystemErrorException(e, new Object[]{"Error while update CYBERIX_OBJ_PROP"});
        } finally {
            // Runs on success and failure: closes every statement, rolls back what was not
            // committed, restores auto-commit and returns the connection.
            pstats.forEach((k, v) -> Utils.closeSql(v));
            Utils.dbRollback(conn);
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }

        return sum;
    }

    /**
     * Serves both PROPERTY and PROPERTY_WITH_EMPTY_VALUE and reads only props[0], bound as value,
     * pid, name to match the UPDATE placeholders. An empty props array throws before the existence
     * check and fails the whole call, while a pid missing from TreeContainer simply adds no row.
     */
    private void batchProperty(AccessObjStoreCmd cmd, PreparedStatement stat) throws Exception {
        SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(cmd.getObjId());
        PropItem prop = cmd.getProps()[0];
        if (treeObj != null) {
            stat.setString(1, prop.getValue());
            stat.setInt(2, cmd.getObjId());
            stat.setString(3, prop.getName());
            stat.addBatch();
        }
    }

    /**
     * Inserts one new property row from props[0], binding its seven fields in the column order of
     * the ADD_PROPERTY insert, with the pid last; the item type is stored by its enum constant
     * name.
     */
    private void batchAddProperty(AccessObjStoreCmd cmd, PreparedStatement stat) throws Exception {
        SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(cmd.getObjId());
        PropItem prop = cmd.getProps()[0];
        if (treeObj != null) {
            stat.setString(1, prop.getName());

            stat.setString(2, prop.getLabel());

            stat.setString(3, prop.getType().name());

            stat.setString(4, prop.getValue());

            stat.setString(5, prop.getDescr());

            stat.setInt(6, prop.getVisible());

            stat.setInt(7, cmd.getObjId());
            stat.addBatch();
        }
    }

    /**
     * Needs two items, the status at index 0 and its date at index 1, and adds two UPDATE rows for
     * the same pid, one per item. If either item is null or the object is gone, neither row is
     * added.
     */
    private void batchStatus(AccessObjStoreCmd cmd, PreparedStatement stat) throws Exception {
        SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(cmd.getObjId());
        PropItem propStatus = cmd.getProps()[0];
        PropItem propDate = cmd.getProps()[1];
        if (treeObj != null && propStatus != null && propDate != null) {
            stat.setString(1, propStatus.getValue());
            stat.setInt(2, cmd.getObjId());
            stat.setString(3, propStatus.getName());
            stat.addBatch();

            stat.setString(1, propDate.getValue());
            stat.setInt(2, cmd.getObjId());
            stat.setString(3, propDate.getName());
            stat.addBatch();
        }
    }

    /**
     * Collects the cell name and NAS MACs from all items: a later Cell item overrides an earlier
     * one, and each NasMac item adds one MAC. For example, the items Cell=A, NasMac=m1, NasMac=m2
     * give two rows, (pid, domain, m1, A) and (pid, domain, m2, A). If the object, the domain or
     * the cell is missing, or no MAC is given, nothing is added.
     */
    private void batchAddCell(AccessObjStoreCmd cmd, PreparedStatement stat) throws Exception {
        SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(cmd.getObjId());
        DomainObj domain = DomainUtils.getDomainForObj(treeObj);
        String cell = null;
        List<String> nasMacList = new ArrayList<>();
        for (PropItem item : cmd.getProps()) {
            if ("Cell".equals(item.getName())) {
                cell = item.getValue();
            }
            if ("NasMac".equals(item.getName())) {
                nasMacList.add(CommonTools.dbFormatMac(item.getValue()));
            }
        }

        if (treeObj != null && cell != null && nasMacList.size() > 0 && domain != null) {
            for (String nasMac : nasMacList) {
                stat.setInt(1, cmd.getObjId());
                stat.setString(2, domain.getFullName());
                stat.setString(3, nasMac);
                stat.setString(4, cell);
                stat.addBatch();
            }
        }
    }

    /**
     * Returns the pid of the first row the query gives for this cell. It returns null when no row
     * matches or when the connection or query fails; such failures are logged, not thrown.
     */
    public Long getIdByCell(String cell) {
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection()) {
            try (PreparedStatement preparedStatement = conn.prepareStatement(AccessObjectType.GET_CELL.getSql())) {
                preparedStatement.setString(1, cell);
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    if (resultSet.next()) {
                        return resultSet.getLong(1);
                    }
                }
            }
        } catch (SQLException sqlException) {
            LogWriter.db.error("Error while select from CYBERIX_OBJ_CELL", sqlException);
        } catch (CyberixException e) {
            LogWriter.db.error("Cannot acquire connection from pool", e);
        }
        return null;
    }

    /**
     * Deletes every cell row of the object without checking TreeContainer, so it also clears the
     * cells of objects no longer in the tree.
     */
    private void batchDeleteCell(AccessObjStoreCmd cmd, PreparedStatement stat) throws Exception {
        stat.setInt(1, cmd.getObjId());
        stat.addBatch();
    }

    /**
     * Holds the single instance, created when this holder class is first loaded by getInstance.
     */
    public static class AccessObjectStorageHolder {
        static final AccessObjectStorage HOLDER_INSTANCE = new AccessObjectStorage();
    }
}
