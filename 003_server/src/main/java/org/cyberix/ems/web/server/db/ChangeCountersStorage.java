/*
 * Reads the counter stored for a table name in the CHANGE_COUNTERS table and maps failures to
 * CyberixException, WrongDbException or a wrapped exception.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.server.LogWriter;

public class ChangeCountersStorage extends CyberixStorage {

    /**
     * Return counter value for table name
     * @param tableNameParam table name
     * @return counter value
     * @throws CyberixException -
     */
    public static int getCounterValue(String tableNameParam) throws CyberixException {
        // A null name is refused before any connection is taken.
        if (tableNameParam ==null){
            throw new CyberixException("tableName not found.");
        }
        int value;
        String sql = String.format("SELECT counter FROM %s WHERE table_name=?", "CHANGE_COUNTERS");

        // The try-with-resources block releases the connection through its close() at the end of
        // the block.
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {

            stat.setString(1,tableNameParam);


            try (ResultSet rs = stat.executeQuery()) {
                // The result of next() is not checked, so a table name with no row makes getInt
                // fail, and that failure surfaces as WrongDbException.
                rs.next();
                value = rs.getInt(1);
            }

        } catch (CyberixException exception) {
            // An exception from getting the connection is logged and rethrown unchanged.
            LogWriter.db.error("Error while getting connection.",exception);
            throw exception;
        } catch (SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(
                    exception,
                    "Error while loading parameter '", tableNameParam, "': ",
                    exception.getMessage()
            );
        } catch (Exception exception){
            LogWriter.db.error(exception.getLocalizedMessage());
            throw new CyberixException(exception);
        }
        return value;
    }
}
