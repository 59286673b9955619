/*
 * Stores extra per-link SSID parameters as rows of link id, parameter name and value in
 * SSID_EXTENDED. A read gathers all rows of a link into one SsidExtendedItem and merges repeated
 * names into a comma-joined list value. Update deletes every row of the link and then inserts the
 * item's current parameters. Each public method logs the SQL, then turns an SQLException into
 * WrongDbException and any other exception into SystemErrorException. The caller supplies the
 * Connection, and none of these methods commits or closes it.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedParamItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.virtualap.WIFIVirtualAPField;
import org.cyberix.ems.web.server.db.CyberixStorage;

public class SsidExtendedStorage extends CyberixStorage {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static SsidExtendedStorage ourInstance;

    private SsidExtendedStorage() {
    }

    /**
     * Built on the first call; because the method is synchronized, at most one instance is ever
     * created.
     */
    public static synchronized SsidExtendedStorage getInstance() {
        if (ourInstance == null) {
            synchronized (SsidExtendedStorage.class) {
                if (ourInstance == null) {
                    ourInstance = new SsidExtendedStorage();
                }
            }
        }
        return ourInstance;
    }

    private static final String CREATE_SQL =
            "INSERT INTO SSID_EXTENDED (" +
                    "link_id, " +
                    "param_name, " +
                    "param_value" +
                    ") VALUES (?, ?, ?)";

    /**
     * All parameters go into one batch, and the result is the sum of the batch update counts. With
     * no parameters, the empty batch gives 0.
     */
    public int create(final SsidExtendedItem item, final Connection connection,
                      final Logger logger)
            throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement(CREATE_SQL)) {

            for (final SsidParamItem paramItem :
                    item.getParams().values()) {
                // A vrf parameter whose value is "1" and which has no old value is not written, so
                // a later read returns no vrf row for it.
                if (WIFIVirtualAPField.vrf.name().equals(paramItem
                        .getParamName()) &&
                        paramItem.getOldValue() == null &&
                        "1".equals(paramItem.getValue())) {
                    continue;
                }
                ps.setInt(1, item.getLinkId());
                ps.setString(2, checkStr(paramItem.getParamName(), 255));
                ps.setString(3, checkStr(paramItem.getValue(), 255));
                ps.addBatch();
            }

            return Arrays.stream(ps.executeBatch()).sum();
        } catch (SQLException se) {
            logger.error((Supplier<?>) () -> "DB error. sql = " + CREATE_SQL, se);
            throw new WrongDbException("wireless", se.getErrorCode(),
                    new Object[]{se.getMessage()});
        } catch (Exception e) {
            logger.error((Supplier<?>) () -> "System error. sql = " + CREATE_SQL, e);
            throw new SystemErrorException(e, new Object[]{
                    "System error :" + e.getMessage()});
        }
    }

    private static final String READ_SQL =
            "SELECT param_name, param_value" +
                    " FROM SSID_EXTENDED" +
                    " WHERE link_id = ?";

    /**
     * One prepared statement is reused for every link, with the link id bound again on each call.
     * Each link receives its own item, or null when it has no rows.
     */
    public void fill(final Collection<SsidLinkInfo> links,
                     final Connection connection,
                     final Logger logger) throws CyberixException {
        try (
                PreparedStatement ps = connection.prepareStatement(READ_SQL)) {
            for (SsidLinkInfo item :
                    links) {
                SsidExtendedItem extendedItem = readOne(item.getId(), ps);
                item.setExtended(extendedItem);
            }
        } catch (SQLException se) {
            logger.error((Supplier<?>) () -> "DB error. sql = " + READ_SQL, se);
            throw new WrongDbException("wireless", se.getErrorCode(),
                    new Object[]{se.getMessage()});
        } catch (Exception e) {
            logger.error((Supplier<?>) () -> "System error. sql = " + READ_SQL, e);
            throw new SystemErrorException(e, new Object[]{
                    "System error :" + e.getMessage()});
        }
    }

    /**
     * Returns null when the link has no rows.
     */
    public SsidExtendedItem read(final int linkId, Connection connection, Logger
            logger) throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement(READ_SQL)) {
            return readOne(linkId, ps);
        } catch (SQLException se) {
            logger.error((Supplier<?>) () -> "DB error. sql = " + READ_SQL, se);
            throw new WrongDbException("wireless", se.getErrorCode(),
                    new Object[]{se.getMessage()});
        } catch (Exception e) {
            logger.error((Supplier<?>) () -> "System error. sql = " + READ_SQL, e);
            throw new SystemErrorException(e, new Object[]{
                    "System error :" + e.getMessage()});
        }
    }

    /**
     * The item is created only on the first row, so a null result means the link has no stored
     * parameters.
     */
    private SsidExtendedItem readOne(final int linkId,
                                     final PreparedStatement ps) throws
            Exception {
        SsidExtendedItem item = null;
        ps.setInt(1, linkId);
        try (ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                if (item == null) {
                    item = new SsidExtendedItem(linkId);
                }

                final String key = rs.getString(1);
                final String value = rs.getString(2);

                // Repeated keys are merged into a comma-separated list value
                final SsidParamItem par = item.getParam(key);
                // Repeated names are merged. For example, rows (x,"10") and (x,"20") give one
                // parameter marked as a list with start value "10,20". The query has no ORDER BY,
                // so the order follows whatever order the database returns.
                if (par == null) {
                    item.putParam(key, new SsidExtendedParamItem(key, value));
                } else {
                    par.setListParam(true);
                    par.setStartValue(String.format("%s,%s", par.getValue(),
                            value));
                }

            }
        }

        return item;

    }

    /**
     * Delete and create run on the same connection. If create fails after the delete, the old rows
     * stay deleted unless the caller rolls back. The returned count comes from create only.
     */
    public int update(final SsidExtendedItem item, final Connection connection,
                      final Logger logger)
            throws CyberixException {
        delete(item.getLinkId(), connection, logger);
        return create(item, connection, logger);
    }

    private static final String DELETE_SQL =
            "DELETE FROM SSID_EXTENDED" +
                    " WHERE link_id = ?";

    /**
     * Returns the number of rows removed, which is 0 when the link had none.
     */
    public int delete(final int linkId, final Connection connection,
                      final Logger logger)
            throws CyberixException {
        try (PreparedStatement ps = connection.prepareStatement(DELETE_SQL)) {
            ps.setInt(1, linkId);
            return ps.executeUpdate();
        } catch (SQLException se) {
            logger.error((Supplier<?>) () -> "DB error. sql = " + DELETE_SQL, se);
            throw new WrongDbException("wireless", se.getErrorCode(),
                    new Object[]{se.getMessage()});
        } catch (Exception e) {
            logger.error((Supplier<?>) () -> "System error. sql = " + DELETE_SQL, e);
            throw new SystemErrorException(e, new Object[]{
                    "System error:" + e.getMessage()});
        }
    }

}
