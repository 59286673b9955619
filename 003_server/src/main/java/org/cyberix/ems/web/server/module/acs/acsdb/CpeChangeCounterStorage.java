/*
 * Reads, increments and creates the 'change_counter' rows of acsbaseinfobean, one row per integer
 * idx, through one instance shared by all callers. loadCompositeCounter returns the sum of l_value
 * over the chosen indexes, and updateCompositeCounter adds one to each of them.
 * checkCompositeCounters compares a fixed list of expected indexes with the result of loadAllIndex
 * and passes the missing ones to createNewCounters, which inserts them in one batch. Each method
 * takes its own CPE connection from ConnectionsDB and returns it in a finally block, so no
 * connection or statement is kept between calls.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedList;

import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

public class CpeChangeCounterStorage extends CyberixStorage {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static CpeChangeCounterStorage ourInstance = new CpeChangeCounterStorage();

    private CpeChangeCounterStorage() {

    }

    public static CpeChangeCounterStorage getInstance() {
        return ourInstance;
    }

    /**
     * Sum value changed counter
     * @param cacheIndexArray the services indexes
     * @return the int
     */
    public int loadCompositeCounter(int[] cacheIndexArray) {
        // Stays 0 when the array is null or empty and is reset to 0 on any failure, so callers get
        // the same value for a failed read as for counters that sum to zero.
        int result = 0;
        if(cacheIndexArray != null && cacheIndexArray.length >= 1) {
            Statement stat = null;
            ResultSet rs = null;
            Connection conn = null;

            // Builds the idx filter from int values only, so nothing but digits enters the SQL;
            // for {3, 7} it becomes " AND (idx = 3  OR idx = 7  )".
            StringBuilder cacheArray = new StringBuilder(128);
            cacheArray.append(" AND (idx = ");
            cacheArray.append(cacheIndexArray[0]);
            cacheArray.append(" ");

            LogWriter.db.debug("Start. for idx: [%s]", cacheIndexArray[0]);

            if(cacheIndexArray.length > 1) {
                for(int i = 1; i < cacheIndexArray.length; i++) {
                    cacheArray.append(" OR idx = ");
                    cacheArray.append(cacheIndexArray[i]);
                    cacheArray.append(" ");
                }
            }

            cacheArray.append(" )");

            String sql = Convert.concatObj(
                    "SELECT l_value, idx FROM ",
                    "acsbaseinfobean",
                    " WHERE (name = 'change_counter') ",
                    cacheArray,
                    ""
            );

            LogWriter.db.debug("loadCompositeCounter.sql=%s", sql);

            try {
                conn = ConnectionsDB.getInstance().getConnectionCpe();

                setSqlInfo(conn, sql);
                // Set before the query so the sum is taken over committed counter values only.
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

                stat = conn.createStatement(
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY
                );
                stat.setFetchDirection(ResultSet.FETCH_FORWARD);

                rs = stat.executeQuery(sql);

                // Adds l_value of each matching row; rows holding 5 and 2 give 7, and a repeated
                // index in the array still matches its row once, because the OR filter selects
                // rows rather than array entries.
                while (rs.next()) {
                    result = result + rs.getInt(1);
                }

            } catch (Exception e) {
                // Catches everything, including a failure to get the connection, and discards any
                // partial sum already built from earlier rows.
                result = 0;
                LogWriter.db.error(Convert.concatObj("error. sql = ", sql), e);

            } finally {
                Utils.closeSql(stat, rs);
                ConnectionsDB.getInstance().returnConnectionCpe(conn);
            }

            LogWriter.db.debug("Finish. result= %s", result);
        } else {
            LogWriter.db.debug("Wrong cacheIndex!");
        }

        return result;
    }

    /**
     * Загрузка списка всех доступных индексов счетчиков
     *
     * @return the collection
     * @throws CyberixException the cyberix exception
     */
    public Collection<Integer> loadAllIndex() throws CyberixException {
        Statement stat = null;
        ResultSet rs = null;
        Connection conn = null;
        // Keeps the order in which the database returns rows, and keeps repeated idx values if the
        // table holds several rows for one index.
        Collection<Integer> result = new LinkedList<>();

        String sql = Convert.concatObj(
                "SELECT idx FROM ",
                "acsbaseinfobean",
                " WHERE (name = 'change_counter')"
        );

        LogWriter.db.debug("loadAllIndex.sql = %s", sql);

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();

            setSqlInfo(conn, sql);

            stat = conn.createStatement();
            rs = stat.executeQuery(sql);

            while (rs.next()) {
                result.add(rs.getInt(1));
            }

        } catch (CyberixException ee) {
            // CyberixException reaches the caller unchanged; any other exception is logged and
            // wrapped in SystemErrorException below.
            throw ee;

        } catch(Exception e) {
            LogWriter.db.error(Convert.concatObj("error. sql = ", sql), e);
            throw new SystemErrorException(e,
                    new Object[]{
                            Msg.getMessage("acs.database.error.cpechangecounterstorage.readallsensors"), e});

        } finally {
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        LogWriter.db.debug("Finish. result= %s", result);

        return result;

    }

    /**
     * Увеличение значения счетчика на единицу.
     * @param cacheIndexArray the index counter list
     * @throws CyberixException the cyberix exception
     */
    public void updateCompositeCounter(int[] cacheIndexArray) throws CyberixException {
    if(cacheIndexArray != null && cacheIndexArray.length >= 1) {

        Statement stat = null;
        Connection conn = null;

        // Same idx filter as in loadCompositeCounter, so both methods select the same rows for the
        // same array.
        StringBuilder cacheArray = new StringBuilder(128);
        cacheArray.append(" AND (idx = ");
        cacheArray.append(cacheIndexArray[0]);
        cacheArray.append(" ");

        LogWriter.db.debug("Start. for idx: [%s]", cacheIndexArray[0]);

        if(cacheIndexArray.length > 1) {
            for(int i = 1; i < cacheIndexArray.length; i++) {
                cacheArray.append(" OR idx = ");
                cacheArray.append(cacheIndexArray[i]);
                cacheArray.append(" ");
            }
        }

        cacheArray.append(" )");

        // The increment is computed by the database inside one UPDATE, so every matching row gains
        // exactly one per call, without reading the value first.
        String sql = Convert.concatObj(
            "UPDATE ",
            "acsbaseinfobean",
            " SET l_value = l_value+1 WHERE (name = 'change_counter') ",
            cacheArray,
            ""
        );

        LogWriter.db.debug("updateCompositeCounter.sql = %s", sql);

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();

            setSqlInfo(conn, sql);
            stat = conn.createStatement();

            int updated = stat.executeUpdate(sql);

            // Only a total of zero matched rows is reported; if some indexes exist and others do
            // not, the existing ones are incremented and no error is raised.
            if(updated == 0){
                throw new MessageException(
                        Msg.getMessage("acs.database.error.cpechangecounterstorage.sensorsnotfound",
                                new Object[]{DumpTools.printIntArray(cacheIndexArray)}));
            }

        } catch (CyberixException ee) {
            throw ee;

        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("error. cacheIndexArray = ",
                    DumpTools.printIntArray(cacheIndexArray), "; sql = ", sql), e);
            throw new SystemErrorException(e,
                    new Object[]{
                            Msg.getMessage("acs.database.error.cpechangecounterstorage.updatesensors"), e});

        } finally {
            Utils.closeSql(stat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }

        LogWriter.db.debug("Finish");
    } else {
        LogWriter.db.debug("Wrong cacheIndex!");
    }
}

    /**
     * Проверяет наличие всех счетчиков и создает недостающие
     */
    public void checkCompositeCounters() throws CyberixException {
        // Expected counter indexes are 0 through 20 and 22; index 21 is not in the list.
        Collection<Integer> index = new LinkedList<>();

        index.add(0);
        index.add(1);
        index.add(2);
        index.add(3);
        index.add(4);
        index.add(5);
        index.add(6);
        index.add(7);
        index.add(8);
        index.add(9);
        index.add(10);
        index.add(11);
        index.add(12);
        index.add(13);
        index.add(14);
        index.add(15);
        index.add(16);
        index.add(17);
        index.add(18);
        index.add(19);
        index.add(20);
        index.add(22);
        LogWriter.db.debug("all index counters list = %s", index);

        try {
            Collection<Integer> realList = loadAllIndex();
            LogWriter.db.debug("real list index from DB = %s", realList);
            // Only the counts are compared: with rows 0 to 20 in the database (21 rows against 22
            // expected) the loop removes those values and leaves {22} to create, while an empty
            // table leaves all 22 indexes to insert.
            if (realList.size() < index.size()) {

                for(Integer ii : realList) {
                    if(index.contains(ii)) {
                        // ii is an Integer, so Collection.remove(Object) removes that value from
                        // the list, not the element at that position.
                        index.remove(ii);
                    }
                }

                createNewCounters(index);
                LogWriter.db.debug("needed index = %s", index);
            }

        } catch (Exception e) {
            // Every failure, including CyberixException from loading or inserting, is rethrown as
            // SystemErrorException.
            LogWriter.db.error("checkCompositeCounters error", e);
            // Every failure here, including CyberixException from the load or insert, is rethrown as
            // SystemErrorException.
            throw new SystemErrorException(e,
                    new Object[]{"ACS check composite counters error: ", e});
        }
    }

    /**
     * Добавляет запись для всех переданных индексов
     *
     * @param index  the index
     * @throws CyberixException the cyberix exception
     */
    private void createNewCounters(Collection<Integer> index) throws CyberixException {
        LogWriter.db.debug("Start. index = %s", DumpTools.printCollection(index));

        Connection conn = null;
        String sql = null;
        PreparedStatement prepStat = null;
        try {
            //-- Пакетная вставка строк для всех переданных индексов:
            sql = Convert.concatObj("INSERT INTO ", "acsbaseinfobean",
                    " ( name, idx, l_value ) VALUES ( 'change_counter', ?, 0 )");

            conn = ConnectionsDB.getInstance().getConnectionCpe();

            setSqlInfo(conn, sql);

            prepStat = conn.prepareStatement(sql);
            // Autocommit is switched off before the batch runs so that all rows are committed
            // together by the single commit below.
            conn.setAutoCommit(false);
            for(Integer idx : index) {
                prepStat.setInt(1, idx);
                prepStat.addBatch();
            }
            // A duplicate or failed row throws here before commit, and the finally block then
            // rolls back the whole batch.
            prepStat.executeBatch();

            conn.commit();
        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("error. Batch sql = ", sql, "; index = ", DumpTools.printCollection(index)), e);
            throw new SystemErrorException(e,
                    new Object[]{Msg.getMessage("acs.database.error.cpechangecounterstorage.addsensors"), e});
        } finally {
            // Rollback after a successful commit leaves nothing to undo; after a failure it
            // discards the uncommitted rows, and autocommit is restored before the connection goes
            // back to the pool.
            Utils.closeSql(prepStat, null);
            // What was not committed is rolled back and autocommit is restored before the
            // connection goes back to the pool, so later users are unaffected by the batch mode.
            Utils.dbRollback(conn);
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }


}
