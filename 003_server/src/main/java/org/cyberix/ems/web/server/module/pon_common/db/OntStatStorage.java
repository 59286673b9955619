/*
 * Writes ONT statistics rows into ONT_STAT and reads them back as counts and paged lists for one
 * scope: the whole tree, a NODE subtree or a single device. Every read follows the same path:
 * parseStatParams turns the filter manager's filters into a date filter, a stat type, an object ID
 * and an OntObjType. A private generator then switches on that type to build SQL text, and the
 * public method runs it on a borrowed ONT connection. For lists, a matching reader turns the
 * ResultSet into OntStatInfo or OntStatTypeInfo objects. Each of the six list queries has a size
 * twin that counts the same groups without ORDER BY or LIMIT, and each public call that reaches
 * the database borrows its own connection and returns it in finally.
 */
package org.cyberix.ems.web.server.module.pon_common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatField;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatType;
import org.cyberix.ems.web.common.module.pon.ontStat.type.OntStatTypeInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Only static methods and no fields, so the sole shared objects are the ConnectionsDB and
 * TreeContainer singletons. Each call works on its own connection, statement and result set, and
 * every SQL string is rebuilt from the filter on each call.
 */
public class OntStatStorage {

    /**
     * Stores the ONT statistics of one run (PROCESS = run number, CREATE_DATE = now) in ONT_STAT.
     */
    public static void insertStat( Collection<OntStatInfo> stats, Logger logger ) throws CyberixException {
        // A null or empty collection returns before any connection is borrowed, so nothing is
        // written and nothing needs returning.
        if (stats == null || stats.isEmpty()) {
            return;
        }
        Connection conn = null;
        PreparedStatement stat = null;
        try {
            // Every row of the batch goes through the single connection taken here. Whatever
            // happens below, the finally block hands it back to ConnectionsDB.
            conn = ConnectionsDB.getInstance().getOntConnection();
            // One prepared statement is reused for every row. ID is not supplied and CREATE_DATE
            // is filled by the database's NOW(), so the caller controls only the run number, ONT,
            // stat type, parameter and the three counters.
            stat = conn.prepareStatement( "INSERT INTO ONT_STAT (PROCESS, CREATE_DATE, ID_PON, ID_STAT_TYPE, ID_PARAM, "
                    + "VALUE_CONFIG, VALUE_STATE, VALUE_ERROR) VALUES (?, NOW(), ?, ?, ?, ?, ?, ?)" );
            for (OntStatInfo info : stats) {
                // Parameter order must follow the column list above. configSize goes to
                // VALUE_CONFIG, activeSize to VALUE_STATE and errorSize to VALUE_ERROR, and the
                // list readers below read those same columns back into the same setters, so a
                // change to this mapping also changes what every list reports.
                stat.setLong( 1, info.getProcess() );
                stat.setInt( 2, info.getIdPon() );
                stat.setInt( 3, info.getStatType() );
                stat.setInt( 4, info.getIdParam() );
                stat.setInt( 5, info.getConfigSize() );
                stat.setInt( 6, info.getActiveSize() );
                stat.setInt( 7, info.getErrorSize() );
                // Each row is only queued here; nothing reaches the database until executeBatch,
                // so an exception while filling parameters leaves no rows sent.
                stat.addBatch();
            }
            // All queued rows go out in one call. A failure of any row surfaces as an exception
            // from this call and is rewrapped below with the insert-failure message.
            stat.executeBatch();
            logger.debug( "%d ONT statistics rows stored", stats.size() );
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e, Msg.getMessage( "pon_common.server.error.ont.records.failure" ), " :\n", e );
        } finally {
            // No ResultSet exists for an insert, so null is passed in its place. The connection is
            // returned even when preparing or executing failed.
            Utils.closeSql( stat, null );
            ConnectionsDB.getInstance().returnOntConnection( conn );
        }
    }
    //<editor-fold defaultstate="collapsed" desc="getAllCountDetailSize">
    /**
     * Получение кол-ва статистических данных ОНТ
     */
    public static Integer getAllCountDetailSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        // Counts the rows getAllCountDetailList would return without paging: one per PROCESS and
        // ONT for ROOT and NODE, and one per stored row for DEVICE.
        logger.debug( "Start" );

        // Stays null when anything fails, which is why the finally log can print a null size.
        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // Building the SQL already runs parseStatParams and the tree lookup, so filter errors
            // surface here before any connection is borrowed.
            String sql = generateAllCountDetailSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The outer query is an aggregate without GROUP BY, so it yields exactly one row even
            // when nothing matches. In that case the count is 0 and the returned value is 0, not
            // null.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            // Every exception raised in the try block is rewrapped with the count-failure message.
            // This includes the CyberixException from parseStatParams and the SystemErrorException
            // thrown just above, so those reach the caller only as the cause.
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            // Statement, result set and connection are released on success and on failure alike.
            // The ResultSet is read completely before this point.
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="getTypeDetailSize">
    /**
     * Получение кол-ва статистических данных для типов ОНТ
     */
    public static Integer getTypeDetailSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start" );

        // Counts the rows that getTypeDetailList would return across all pages. The generator uses
        // the same WHERE and GROUP BY as that list but leaves out the pivot columns, order and
        // limit.
        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // A filter without an ID_PON filter, or with an ID unknown to the tree container,
            // fails inside this call. That happens before the database is touched.
            String sql = generateTypeDetailSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // Reads the single row of the outer count; the value is the number of groups, not the
            // number of ONT_STAT rows.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="getTreeDetailSize">
    /**
     * Получение кол-ва статистических данных для sub-tree
     */
    public static Integer getTreeDetailSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start" );

        // Counts the rows of getTreeDetailList without paging: one per run and ONT for ROOT and
        // NODE, and one per run for DEVICE.
        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // The generator produces the same grouping as generateTypeDetailSizeSql. The two lists
            // differ only in their pivot columns, which do not change the number of rows.
            String sql = generateTreeDetailSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // One row is guaranteed by the outer aggregate, so next() is not checked; a failure at
            // this point comes from the query itself.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="getTreeTotalSize">
    /**
     * Получение кол-ва статистических данных для sub-tree
     */
    public static Integer getTreeTotalSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start" );

        // Counts the rows of getTreeTotalList without paging, which means one per PROCESS within
        // the scope. For example, 3 runs over 4 ONTs give 3 rather than 12.
        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // Every scope groups by PROCESS alone here, so NODE and ROOT results sum all ONTs of
            // one run into one row.
            String sql = generateTreeTotalSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // An empty result still yields one row holding 0, so the size is 0 when no run matches
            // the filter.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>
        
            //<editor-fold defaultstate="collapsed" desc="getTypeTotalSize">
    /**
     * Получение кол-ва статистических данных для типов ОНТ для sub-tree
     */
    public static Integer getTypeTotalSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start" );

        // Same count as getTreeTotalSize for the same filter, because both group only by PROCESS
        // under identical WHERE clauses.
        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // Returns the number of runs that getTypeTotalList would list across all pages.
            String sql = generateTypeTotalSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The count comes from the first column of the only row, read by position since the
            // outer count has no alias.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="getAllCountTotalSize">
    /**
     * Получение кол-ва статистических данных для sub-tree
     */
    public static Integer getAllCountTotalSize( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        // Every scope counts PROCESS groups, matching the unpaged rows of getAllCountTotalList.
        logger.debug( "Start" );

        Integer result = null;
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            // The generator builds count(res.id) over a derived table grouped by PROCESS.
            String sql = generateAllCountTotalSizeSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            if (sql == null) {
                throw new SystemErrorException( null, "System error generating SQL request." );
            }

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The outer aggregate always returns one row; 0 means no run matched the stat type,
            // scope and optional date.
            rs.next();
            result = rs.getInt( 1 );

        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.count.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish. size = ", result );
        }

        return result;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="generateAllCountDetailSizeSql">
    private static String generateAllCountDetailSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Generators share this shape: parse the filters, switch on the scope, and append a WHERE
        // that starts with the optional date condition and always ends with the stat type. Nothing
        // here runs the SQL; it is only text.
        StringBuilder result = new StringBuilder( 512 );

        // The switch covers all three OntObjType values, and parseStatParams always sets one, so
        // the builder is never left empty.
        switch (statParams.getObjType()) {
            case ROOT:
                // The inner query yields one row per (PROCESS, ID_PON) group and the outer count
                // counts those rows. For example, runs 7 and 8 each storing rows for ONTs 101 and
                // 102 give the groups (7,101), (7,102), (8,101), (8,102), so the result is 4,
                // whatever the number of ID_PARAM rows inside each group.
                result.append( "select count(res.id) from (\n" );
                result.append( "  select count(ID) as id from ONT_STAT\n" );
                result.append( "  WHERE ( " );
                // The date condition is optional and is joined with AND so the stat type condition
                // always closes the WHERE. Without a CREATE_DATE filter every stored run of that
                // stat type is counted.
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS, ID_PON ) res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                // Collects tree objects from the selected node through getAllObjects with the
                // "NODE" type. Their IDs, joined by commas, become the PID list below, so only
                // ONTs whose parent is one of these objects are counted.
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id) from (\n" );
                result.append( "  select count(stat.ID) as id\n" );
                // Both tables are schema-qualified because the join crosses cyberix_ont and
                // cyberix_ems. The ONT connection must be able to read cyberix_ems.CYBERIX_MAIN_TREE.
                result.append( "   from cyberix_ont.ONT_STAT  stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( "    ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                // The join keeps a stat row only when its ID_PON is a tree ID whose PID is in the
                // collected list. For example, with parents "5,9" an ONT whose tree row has PID 9
                // counts, and one with PID 12 does not.
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") ) )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON ) res;\n" );
                break;

            case DEVICE:
                // A single device is counted by raw rows with no grouping, because the matching
                // list for DEVICE returns ONT_STAT rows as they are stored.
                result.append( "select count(ID) from ONT_STAT  WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                // The object ID is an int taken from parseStatParams, so it is appended as a bare
                // number.
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  );" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="generateTypeDetailSizeSql">
    private static String generateTypeDetailSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Output matches generateTreeDetailSizeSql for every scope; keeping the two in step keeps
        // the type and tree detail lists paged the same way.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    // The "stat" argument is passed wherever ONT_STAT carries that alias. That
                    // matters in NODE, where the tree table also sits in FROM.
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON" );
                result.append( " ) res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // ONT_STAT is unqualified here and resolves against the ONT connection's default
                // schema, while the tree table keeps its cyberix_ems prefix.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON ) res;" );
                break;

            case DEVICE:
                // ID_PON is fixed by the WHERE, so grouping by PROCESS gives one group per run of
                // this ONT. That is the same number of rows that getTypeDetailList groups for
                // DEVICE.
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    // The table is aliased stat, but getSql() is called without the alias; the
                    // date column still resolves because ONT_STAT is the only table in this FROM.
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  ) GROUP BY stat.PROCESS ) res;" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="generateTreeDetailSizeSql">
    private static String generateTreeDetailSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Same text as generateTypeDetailSizeSql. The tree and type detail lists group identically
        // and differ only in which ID_PARAM values they pivot.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // Grouping by run and ONT matches the GROUP BY of generateTreeDetailListSql for
                // ROOT, so the count equals the number of list rows before LIMIT.
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON" );
                result.append( " ) res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // ONT_STAT stays unqualified and resolves against the ONT connection's default
                // schema, while CYBERIX_MAIN_TREE is reached through its cyberix_ems prefix.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON ) res;" );
                break;

            case DEVICE:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // For one device the count is of runs; for example, 5 runs of this ONT with 9
                // ID_PARAM rows each give 5.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  ) GROUP BY stat.PROCESS ) res;" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="generateTreeTotalSizeSql">
    private static String generateTreeTotalSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Total sizes group only by PROCESS, so every ONT of one run falls into a single group,
        // matching one row per run in generateTreeTotalListSql.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // With runs 7 and 8 over ONTs 101 and 102, the inner query returns two rows (7 and
                // 8) and the outer count returns 2.
                result.append( "  GROUP BY stat.PROCESS" );
                result.append( " ) res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // Even though each run is summed across ONTs, the join with the tree still
                // restricts which ONTs take part.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                // Grouping by run alone after the join means a run counts once if any ONT under
                // the listed parents has rows for it.
                result.append( "  GROUP BY stat.PROCESS ) res;" );
                break;

            case DEVICE:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // For DEVICE the total and detail counts are equal, since both group one ONT's
                // rows by PROCESS.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  ) GROUP BY stat.PROCESS ) res;" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>
        
            //<editor-fold defaultstate="collapsed" desc="generateTypeTotalSizeSql">
    private static String generateTypeTotalSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Produces the same SQL as generateTreeTotalSizeSql; getTypeTotalSize and getTreeTotalSize
        // therefore agree for the same filter.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // One group per run, as in generateTypeTotalListSql, where every ROOT row sums all
                // ONTs of that run.
                result.append( "  GROUP BY stat.PROCESS" );
                result.append( " ) res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // Unlike generateAllCountTotalSizeSql, which names cyberix_ont.ONT_STAT, this
                // query relies on the ONT connection's default schema for ONT_STAT.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS ) res;" );
                break;

            case DEVICE:
                result.append( "select count(res.id)\n" );
                result.append( " from (\n" );
                // The only varying parts are the optional date, the fixed ONT ID and the stat type
                // number.
                result.append( "  select count(stat.ID) as id from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  ) GROUP BY stat.PROCESS ) res;" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="generateAllCountTotalSizeSql">
    private static String generateAllCountTotalSizeSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Every branch groups by PROCESS, so the result counts runs in the scope, matching
        // getAllCountTotalList before LIMIT.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                // Inner count(stat.ID) is at least 1 for each group, so the outer count(res.id)
                // counts every group and never skips one as null.
                result.append( "select count(res.id) from (\n" );
                result.append( "  select count(stat.ID) as id\n" );
                result.append( "    from ONT_STAT stat\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "   GROUP BY stat.PROCESS\n" );
                result.append( ") res;" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select count(res.id) from (\n" );
                result.append( "  select count(stat.ID) as id\n" );
                // ONT_STAT is schema-qualified here as in the detail size query, while the tree
                // table is read from cyberix_ems.
                result.append( "   from cyberix_ont.ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( "    ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") ) )\n" );
                result.append( "  GROUP BY stat.PROCESS\n" );
                result.append( ") res;" );
                break;

            case DEVICE:
                // ID_PON is fixed by the WHERE, so grouping by PROCESS gives one group per process
                // for this ONT, as in ROOT and NODE.
                result.append( "select count(res.id) from (\n" );
                result.append( "  select count(ID) as id from ONT_STAT  WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  ) GROUP BY PROCESS ) res;" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="generateAllCountDetailListSql">
    private static String generateAllCountDetailListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "FieldFilterManager == ", sqlFilter );

        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Builds the only list query whose DEVICE branch returns stored rows as they are; ROOT and
        // NODE return sums per run and ONT.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                // SUM adds every ID_PARAM row of one run and ONT. For example, rows with
                // VALUE_CONFIG 4 and 6 give 10. The aliases keep the raw column names, so
                // createOntStatAllCountDetailObjects reads the same names here as from DEVICE's
                // select *.
                result.append( "select CREATE_DATE, PROCESS, ID_PON, SUM( VALUE_CONFIG) as VALUE_CONFIG, SUM(VALUE_STATE) as VALUE_STATE, SUM(VALUE_ERROR) as VALUE_ERROR\n" );
                result.append( " from ONT_STAT\n" );
                result.append( "  WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS, ID_PON" );
                // Order and limit come from the filter manager and must follow GROUP BY, because
                // SQL requires GROUP BY, then ORDER BY, then LIMIT; the trailing semicolon closes
                // the statement.
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                // Same sums as ROOT, restricted through the tree join to ONTs whose parent is in
                // the collected list, with every column qualified by the stat alias.
                result.append( "select stat.CREATE_DATE, stat.PROCESS, stat.ID_PON, SUM( stat.VALUE_CONFIG) as VALUE_CONFIG, SUM(stat.VALUE_STATE) as VALUE_STATE, SUM(stat.VALUE_ERROR) as VALUE_ERROR\n" );
                result.append( "   from cyberix_ont.ONT_STAT  stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( "    ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( " GROUP BY stat.PROCESS, stat.ID_PON" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;

            case DEVICE:
                // select * returns every stored column of each matching row, one row per ID_PARAM,
                // so one device's list can hold several rows per run.
                result.append( "select * from ONT_STAT  WHERE (  " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  )" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="generateTypeDetailListSql">
    private static String generateTypeDetailListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Builds a pivot: one output row per group, with one text column per NteTypes value. The
        // reader createOntStatTypeDetailObjects looks up those same columns by number.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT: {
                result.append( "select\n" );
                // The set of pivot columns comes from NteTypes.values(), so adding an enum value
                // adds a column here and a lookup in the reader, which loops over the same values.
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    // Each column joins three sums as config/state/error. IF adds a row's value
                    // only when its ID_PARAM equals this type number and adds 0 otherwise. For
                    // example, type 3 with config 10, state 8 and error 1 shows as "10/8/1", and a
                    // type with no rows in the group shows "0/0/0".
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                // Each pivot expression ends with a comma, so these plain columns must follow the
                // loop to close the select list.
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // One row per run and ONT, the grouping that getTypeDetailSize counts.
                result.append( "  GROUP BY PROCESS, ID_PON" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case NODE: {
                Collection<TreeObj> parentsList = new ArrayList<>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select\n" );
                // Same pivot as ROOT with every column qualified by the stat alias, since the tree
                // table in FROM also has an ID column.
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                result.append( "  stat.CREATE_DATE, stat.PROCESS, stat.ID_PON\n" );
                result.append( " FROM cyberix_ont.ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case DEVICE: {
                result.append( "select\n" );
                // For one device the pivot sums all its rows of a run, so the output has one row
                // per run, each carrying that device's ID_PON.
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // ID_PON is fixed by the WHERE, so grouping by PROCESS alone still yields one row
                // per run for this ONT.
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
        }

        return result.toString();
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="generateTreeDetailListSql">
    private static String generateTreeDetailListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT: {
                result.append( "select\n" );
                // Pivot columns here are the fixed ID_PARAM values 0 to 7 plus 255, not the
                // NteTypes numbers. createOntStatTreeDetailObjects and
                // createOntStatTreeTotalObjects read exactly these nine columns.
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                // 255 is appended after the loop as a ninth column with the same
                // config/state/error format.
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                // ID_PON is selected because the detail reader sets it on every row.
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS, ID_PON" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case NODE: {
                Collection<TreeObj> parentsList = new ArrayList<>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select\n" );
                // The NODE variant repeats the nine columns with stat-qualified names so they do
                // not clash with columns of the joined tree table.
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                result.append( "  stat.CREATE_DATE, stat.PROCESS, stat.ID_PON\n" );
                result.append( " FROM cyberix_ont.ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS, stat.ID_PON" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case DEVICE: {
                result.append( "select\n" );
                // Same nine columns for one device, grouped by run only.
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
        }

        return result.toString();
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="generateTreeTotalListSql">
    private static String generateTreeTotalListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT: {
                result.append( "select\n" );
                // Total list: the same nine pivot columns, but the rows are summed over all ONTs
                // of a run.
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                // ID_PON is left out because a run's row mixes every ONT;
                // createOntStatTreeTotalObjects does not read it.
                result.append( "  CREATE_DATE, PROCESS\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                // With runs 7 and 8 the result has two rows, each summing, for example, ID_PARAM 2
                // across every ONT of that run.
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case NODE: {
                Collection<TreeObj> parentsList = new ArrayList<>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select\n" );
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( i ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                // Only the run's date and number follow the pivot columns, as in ROOT.
                result.append( "  stat.CREATE_DATE, stat.PROCESS\n" );
                result.append( " FROM cyberix_ont.ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case DEVICE: {
                result.append( "select\n" );
                for (int i = 0; i < 8; i++) {
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( i ).append( ",VALUE_ERROR,0))  ) as '" ).append( i ).append( "',\n" );
                }
                int type = 255;
                result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                // DEVICE also selects ID_PON, which is constant under this WHERE, but the total
                // reader reads only date, run and the nine pivot columns.
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
        }

        return result.toString();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="generateTypeTotalListSql">
    private static String generateTypeTotalListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "Start. FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT: {
                result.append( "select\n" );
                // Total list pivoted over NteTypes numbers, read back by
                // createOntStatTypeTotalObjects with the same loop.
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                // No ID_PON, since each row sums every ONT of a run.
                result.append( "  CREATE_DATE, PROCESS\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case NODE: {
                Collection<TreeObj> parentsList = new ArrayList<>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                result.append( "select\n" );
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    result.append( "  CONCAT ( SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(stat.ID_PARAM=" ).append( type ).append( ",stat.VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                // The tree join limits which ONTs feed the per-run sums.
                result.append( "  stat.CREATE_DATE, stat.PROCESS\n" );
                result.append( " FROM cyberix_ont.ONT_STAT stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( " ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( "  GROUP BY stat.PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
            case DEVICE: {
                result.append( "select\n" );
                for (NteTypes ontType : NteTypes.values()) {
                    int type = ontType.getNumber();
                    result.append( "  CONCAT ( SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_CONFIG,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_STATE,0)) , '/', " );
                    result.append( "SUM(IF(ID_PARAM=" ).append( type ).append( ",VALUE_ERROR,0))  ) as '" ).append( type ).append( "',\n" );
                }
                // ID_PON is constant for one device and selected, while the total reader reads
                // only the date, the run and the type columns.
                result.append( "  CREATE_DATE, PROCESS, ID_PON\n" );
                result.append( " FROM ONT_STAT\n" );
                result.append( " WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
            }
        }

        return result.toString();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="parseStatParams">
    private static StatParams parseStatParams( FieldFilterManager sqlFilter )
        throws CyberixException {
        // The returned holder carries the date filter, stat type, object ID, tree object and scope
        // that every generator reads.
        StatParams result = new StatParams();
        // -1 stays when no ID_PON filter is present. The tree lookup then runs with -1, and unless
        // the container has an object with that ID, the not-found exception below is thrown.
        int idObj = -1;

        List<FieldFilter> filters = sqlFilter.getFilters();
        // Filters are read in list order; when a field appears twice the later filter overwrites
        // the earlier one.
        for (FieldFilter filter : filters) {
            String str = filter.getDbField();

            // Enum.valueOf throws IllegalArgumentException for a name that is not an OntStatField
            // constant, so every filter must name a known field. Fields other than the three
            // handled below are accepted and ignored.
            OntStatField field = OntStatField.valueOf( str );
            switch (field) {
                case CREATE_DATE:
                    // The whole FieldFilter is kept, not just its value, because the generators
                    // ask it for its own SQL fragment.
                    result.setDateFilter( filter );
                    break;
                case ID_STAT_TYPE:
                    // The value must be an Integer or the cast fails. Without an ID_STAT_TYPE
                    // filter the stat type stays unset, yet every generator calls
                    // getStatType().getNumber(), so the resulting exception reaches the caller's
                    // catch.
                    OntStatType statType = OntStatType.getByNumber( (Integer) filter.getValue() );
                    result.setStatType( statType );
                    break;
                case ID_PON:
                    // Parsed from toString, so either an Integer 42 or the String "42" works; text
                    // that is not an int throws NumberFormatException.
                    idObj = Integer.parseInt( filter.getValue().toString() );
                    result.setIdObj( idObj );
                    break;
            }
        }

        // The lookup runs even for ID 1, so a ROOT result still carries whatever object the
        // container holds for it.
        TreeObj treeObj = TreeContainer.getInstance().getCloneObjectById( idObj );
        result.setTreeObj( treeObj );

        OntObjType objType;
        // ID 1 always means ROOT, whatever the tree object's type, and is never checked for null.
        if (idObj == 1) {
            objType = OntObjType.ROOT;
        } else {
            // A non-root ID unknown to the tree container ends every size and list call here. The
            // CyberixException is then rewrapped by the caller's catch block.
            if (treeObj == null) {
                throw new CyberixException( 300, "Не найден объект по ID:", idObj );
            } else if (treeObj.getType().equals( "NODE" )) {
                objType = OntObjType.NODE;
            } else {
                // Every other non-root type falls to DEVICE, where the ID is used directly as
                // ID_PON.
                objType = OntObjType.DEVICE;
            }
        }
        result.setObjType( objType );

        return result;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="generateAllCountTotalListSql">
    private static String generateAllCountTotalListSql( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {

        logger.debug( "FieldFilterManager == ", sqlFilter );
        
        //parse and check all filter
        StatParams statParams = parseStatParams( sqlFilter );
        // Per-run totals: the same sums as the detail list, but grouped only by PROCESS, so each
        // row covers every ONT in the scope.
        StringBuilder result = new StringBuilder( 512 );

        switch (statParams.getObjType()) {
            case ROOT:
                // SUM over all rows of one run; for example, two ONTs with VALUE_ERROR 1 and 2
                // give 3. The aliases keep the column names that createOntStatAllCountTotalObjects
                // reads.
                result.append( "select CREATE_DATE, PROCESS, SUM( VALUE_CONFIG) as VALUE_CONFIG, SUM(VALUE_STATE) as VALUE_STATE, SUM(VALUE_ERROR) as VALUE_ERROR\n" );
                result.append( " from ONT_STAT\n" );
                result.append( "  WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " ) )\n" );
                result.append( "  GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;

            case NODE:
                Collection<TreeObj> parentsList = new ArrayList<TreeObj>();
                CommonTreeObjTools.getAllObjects( statParams.getTreeObj(), parentsList, "NODE" );
                String parents = CommonTreeObjTools.treeObjectsIdToString( parentsList, ',' );

                // NODE sums only ONTs under the collected parents, with columns qualified by the
                // stat alias.
                result.append( "select stat.CREATE_DATE, stat.PROCESS, SUM( stat.VALUE_CONFIG) as VALUE_CONFIG, SUM(stat.VALUE_STATE) as VALUE_STATE, SUM(stat.VALUE_ERROR) as VALUE_ERROR\n" );
                result.append( "   from cyberix_ont.ONT_STAT  stat, cyberix_ems.CYBERIX_MAIN_TREE tree\n" );
                result.append( "   WHERE ( " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql( "stat" ) );
                    result.append( " AND " );
                }
                result.append( "    ( stat.ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  AND\n" );
                result.append( "    ( stat.ID_PON = tree.ID )  AND  (tree.PID IN (" );
                result.append( parents );
                result.append( ") )\n" );
                result.append( "  )\n" );
                result.append( " GROUP BY stat.PROCESS" );
                // This is the one generator that passes the "stat" alias to getSqlOrder, so the
                // order columns are qualified in the joined query.
                result.append( sqlFilter.getSqlOrder( "stat" ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;

            case DEVICE:
                // For one device the rows are still grouped and summed per run, unlike the detail
                // list's raw rows.
                result.append( "select CREATE_DATE, PROCESS, SUM(VALUE_CONFIG) as VALUE_CONFIG, SUM(VALUE_STATE) as VALUE_STATE, SUM(VALUE_ERROR) as VALUE_ERROR from ONT_STAT\n" );
                result.append( "  WHERE (  " );
                if (statParams.getDateFilter() != null) {
                    result.append( statParams.getDateFilter().getSql() );
                    result.append( " AND " );
                }
                result.append( " ( ID_PON = " );
                result.append( statParams.getIdObj() );
                result.append( " )  AND  ( ID_STAT_TYPE = " );
                result.append( statParams.getStatType().getNumber() );
                result.append( " )  )" );
                result.append( "  \n GROUP BY PROCESS" );
                result.append( sqlFilter.getSqlOrder( null ) );
                result.append( sqlFilter.getSqlLimit() );
                result.append( ";" );
                break;
        }

        return result.toString();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getAllCountDetailList">
    /**
     * Получение списка полных данных доступности усл ONT.
     */
    public static Vector<OntStatInfo> getAllCountDetailList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // The SQL is built before a connection is borrowed, so filter errors release nothing.
            String sql = generateAllCountDetailListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The rows are read here, inside the try, because the finally block closes the result
            // set and returns the connection.
            Vector<OntStatInfo> result = createOntStatAllCountDetailObjects( rs, logger );

            // Returning inside try still runs finally, so the caller gets a filled Vector after
            // the connection is already back.
            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }

    /**
     * Reads the columns by the string form of the OntStatField constants, which must match the
     * names or aliases the SQL selects. This holds both for the summed ROOT and NODE rows and for
     * DEVICE's select *.
     */
    private static Vector<OntStatInfo> createOntStatAllCountDetailObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        // A null result set gives null rather than an empty Vector; an empty result gives an empty
        // Vector.
        if (rs == null) {
            return null;
        }

        Vector<OntStatInfo> list = new Vector<OntStatInfo>();
        try {
            // Each row becomes one OntStatInfo in result order, so the ORDER BY and LIMIT of the
            // query decide the list.
            while (rs.next()) {
                OntStatInfo ontInfo = new OntStatInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                // PROCESS is read as a long, matching setLong in insertStat.
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                ontInfo.setIdPon( rs.getInt( OntStatField.ID_PON.toString() ) );
                ontInfo.setConfigSize( rs.getInt( OntStatField.VALUE_CONFIG.toString() ) );
                ontInfo.setActiveSize( rs.getInt( OntStatField.VALUE_STATE.toString() ) );
                ontInfo.setErrorSize( rs.getInt( OntStatField.VALUE_ERROR.toString() ) );

                list.add( ontInfo );
            }
            return list;
        } catch (Exception ex) {
            // Reading errors are wrapped here with a generic message and then wrapped again by the
            // caller with the list-failure message.
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error :\n", ex );
        }
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="getAllCountTotalList">
    /**
     * Получение списка полных данных доступности условий ONT.
     */
    public static Vector<OntStatInfo> getAllCountTotalList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // Builds the per-run totals query for the parsed scope, with the filter's order and
            // limit.
            String sql = generateAllCountTotalListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The total reader reads only date, run and sums, matching the columns the total query
            // selects.
            Vector<OntStatInfo> result = createOntStatAllCountTotalObjects( rs, logger );

            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }

    /**
     * Same as the detail reader but without ID_PON, which the ROOT and NODE total queries do not
     * select. Reading it here would fail for those scopes.
     */
    private static Vector<OntStatInfo> createOntStatAllCountTotalObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        if (rs == null) {
            return null;
        }

        Vector<OntStatInfo> list = new Vector<OntStatInfo>();
        try {
            while (rs.next()) {
                OntStatInfo ontInfo = new OntStatInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                // The summed VALUE_CONFIG, VALUE_STATE and VALUE_ERROR go into the same setters
                // insertStat reads from.
                ontInfo.setConfigSize( rs.getInt( OntStatField.VALUE_CONFIG.toString() ) );
                ontInfo.setActiveSize( rs.getInt( OntStatField.VALUE_STATE.toString() ) );
                ontInfo.setErrorSize( rs.getInt( OntStatField.VALUE_ERROR.toString() ) );

                list.add( ontInfo );
            }
            return list;
        } catch (Exception ex) {
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error :\n", ex );
        }
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="getTypeTotalList">
    /**
     * Получение списка полных данных доступности усл ONT.
     */
    public static Vector<OntStatTypeInfo> getTypeTotalList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // The pivot columns are named after NteTypes numbers, read back by
            // createOntStatTypeTotalObjects.
            String sql = generateTypeTotalListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // Each element holds one run's date and number plus a config/state/error string per
            // type.
            Vector<OntStatTypeInfo> result = createOntStatTypeTotalObjects( rs, logger );

            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="getTypeDetailList">
    /**
     * Получение списка полных данных доступности усл ONT.
     */
    public static Vector<OntStatTypeInfo> getTypeDetailList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // Same pivot as the type total list, but with one row per run and ONT.
            String sql = generateTypeDetailListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The type detail reader also sets ID_PON on each element.
            Vector<OntStatTypeInfo> result = createOntStatTypeDetailObjects( rs, logger );

            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="getTreeDetailList">
    /**
     * Получение списка полных данных доступности усл ONT.
     */
    public static Vector<OntStatTypeInfo> getTreeDetailList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // Pivot over the fixed ID_PARAM values 0 to 7 and 255, one row per run and ONT.
            String sql = generateTreeDetailListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The tree detail reader expects exactly the nine numbered columns plus CREATE_DATE,
            // PROCESS and ID_PON.
            Vector<OntStatTypeInfo> result = createOntStatTreeDetailObjects( rs, logger );

            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }
    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="getTreeTotalList">
    /**
     * Получение списка полных данных доступности усл ONT.
     */
    public static Vector<OntStatTypeInfo> getTreeTotalList( FieldFilterManager sqlFilter, Logger logger )
        throws CyberixException {
        logger.debug( "Start" );

        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;

        try {
            // Pivot over the same nine fixed values, one row per run.
            String sql = generateTreeTotalListSql( sqlFilter, logger );
            logger.debug( "sql :\n", sql );

            conn = ConnectionsDB.getInstance().getOntConnection();
            stat = conn.createStatement();
            rs = stat.executeQuery( sql );

            // The tree total reader skips ID_PON, so DEVICE's extra column is ignored.
            Vector<OntStatTypeInfo> result = createOntStatTreeTotalObjects( rs, logger );

            return result;
        } catch (Exception e) {
            logger.error( "err", e );
            throw new SystemErrorException( e,
                Msg.getMessage( "pon_common.server.error.ont.records.failure" ),
                " :\n", e );
        } finally {
            Utils.closeSql( stat, rs );
            ConnectionsDB.getInstance().returnOntConnection( conn );
            logger.debug( "Finish" );
        }
    }
    //</editor-fold>
    
    private static Vector<OntStatTypeInfo> createOntStatTreeTotalObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        // Null in gives null out, as in the other readers.
        if (rs == null) {
            return null;
        }

        Vector<OntStatTypeInfo> list = new Vector<OntStatTypeInfo>();
        
        try {
            while (rs.next()) {
                OntStatTypeInfo ontInfo = new OntStatTypeInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                // Loops over the same values 0 to 7 that the tree SQL used as column aliases; a
                // mismatch would make getString fail on a missing column name.
                for (int i = 0; i < 8; i++) {
                    // Each value is the concatenated "config/state/error" text, such as "4/3/0",
                    // stored under its number without being split.
                    ontInfo.addOntType( i, rs.getString( Integer.toString( i ) ) );
                }
                
                // The ninth column, 255, is read after the loop just as the SQL appended it.
                int type = 255;
                ontInfo.addOntType( type, rs.getString( Integer.toString( type ) ) );

                list.add( ontInfo );
            }
            
            return list;
        } catch (Exception ex) {
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error :\n", ex );
        }
    }
    
        //<editor-fold defaultstate="collapsed" desc="createOntStatTreeDetailObjects">
    private static Vector<OntStatTypeInfo> createOntStatTreeDetailObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        if (rs == null) {
            return null;
        }

        Vector<OntStatTypeInfo> list = new Vector<OntStatTypeInfo>();
        
        try {
            while (rs.next()) {
                OntStatTypeInfo ontInfo = new OntStatTypeInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                // Detail rows carry ID_PON because the tree detail query groups by run and ONT.
                ontInfo.setIdPon( rs.getInt( OntStatField.ID_PON.toString() ) );
                // Nine columns per row: 0 to 7 and then 255, each a config/state/error string.
                for (int i = 0; i < 8; i++) {
                    ontInfo.addOntType( i, rs.getString( Integer.toString( i ) ) );
                }
                
                int type = 255;
                ontInfo.addOntType( type, rs.getString( Integer.toString( type ) ) );

                list.add( ontInfo );
            }
            
            return list;
        } catch (Exception ex) {
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error :\n", ex );
        }
    }
    //</editor-fold>

    private static Vector<OntStatTypeInfo> createOntStatTypeDetailObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        if (rs == null) {
            return null;
        }

        Vector<OntStatTypeInfo> list = new Vector<OntStatTypeInfo>();
        
        try {
            while (rs.next()) {
                OntStatTypeInfo ontInfo = new OntStatTypeInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                // Detail rows carry the ONT ID; the type total reader below does not.
                ontInfo.setIdPon( rs.getInt( OntStatField.ID_PON.toString() ) );

                // Iterates NteTypes.values() just as generateTypeDetailListSql did, so each column
                // alias this reads exists in the result.
                for (NteTypes ontType : NteTypes.values()) {
                    ontInfo.addOntType( ontType.getNumber(), rs.getString( Integer.toString( ontType.getNumber() ) ) );
                }

                list.add( ontInfo );
            }
            
            return list;
        } catch (Exception ex) {
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error :\n", ex );
        }
    }
    
        /**
         * Builds one OntStatTypeInfo per run from the type total query, setting date, run and one
         * config/state/error string per NteTypes number. ID_PON is not read, because ROOT and NODE
         * totals do not select it. A null result set returns null, and any read error is wrapped
         * with a generic system-error message.
         */
        private static Vector<OntStatTypeInfo> createOntStatTypeTotalObjects( ResultSet rs, Logger logger )
        throws CyberixException {
        if (rs == null) {
            return null;
        }

        Vector<OntStatTypeInfo> list = new Vector<OntStatTypeInfo>();
        
        try {
            while (rs.next()) {
                OntStatTypeInfo ontInfo = new OntStatTypeInfo();
                ontInfo.setCreateDate( rs.getTimestamp( OntStatField.CREATE_DATE.toString() ) );
                ontInfo.setProcess( rs.getLong( OntStatField.PROCESS.toString() ) );
                for (NteTypes ontType : NteTypes.values()) {
                    ontInfo.addOntType( ontType.getNumber(), rs.getString( Integer.toString( ontType.getNumber() ) ) );
                }
                
                list.add( ontInfo );
            }
            
            return list;
        } catch (Exception ex) {
            logger.error( "err", ex );
            throw new SystemErrorException( ex,
                "System error:\n", ex );
        }
    }

    /**
     * Scope chosen by parseStatParams: ROOT for object ID 1, NODE for a tree object of type
     * "NODE", DEVICE for any other object. Each generator switches on it to pick its FROM, join
     * and WHERE.
     */
    public static enum OntObjType {
        NODE,
        ROOT,
        DEVICE
    }
}
