/*
 * Loads and changes firmware update schedules kept per CPE hardware class in the acsschedulebean
 * table. One schedule is a set of rows sharing hwc_id and schid, one row per section (period,
 * daily, weekly), each holding a start in param1 and an end in param2. getSchedules folds those
 * rows into one ScheduleInfo per schid and takes the firmware name from firmwarebean, and
 * getSchedulesAndSaveToFile writes that list as semicolon-separated CSV. The writing methods
 * borrow a pooled CPE connection, turn auto-commit off for their statements and switch it back on
 * before returning the connection. updateFw, addSchedule and deleteSchedule also rewrite
 * firmwarebean.schid through updateFirmwareSchid, which borrows its own connection.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.schedule.SchSectionParam;
import org.cyberix.ems.web.common.module.acs.info.schedule.ScheduleInfo;
import org.cyberix.ems.web.common.obj.CyberixTime;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс работы с расписаниями обновления ПО в БД
 */
public class ScheduleStorage extends CyberixStorage {

    /**
     * Получение списка сущностей с расписаниями обновления по типу CPE
     *
     * @param cpeHwClass тип CPE
     * @param logger Логгер
     * @return список расписаний
     * @throws CyberixException при ошибке выборки
     */
    public static Collection<ScheduleInfo> getSchedules(CpeHwClass cpeHwClass, Logger logger) throws CyberixException {
        // Kept null outside the try so the finally block can release whatever was opened before a
        // failure.
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        String sql = null;

        // Checked before any connection is borrowed, so a missing class fails without touching the
        // pool.
        if (cpeHwClass == null) {
            throw new MessageException("Не задан HWC!");
        }

        Collection<ScheduleInfo> valueList = new LinkedList<>();
        // Keyed by schid, so the section rows of one schedule all merge into the same
        // ScheduleInfo.
        Map<Integer, ScheduleInfo> mapList = new HashMap<>();

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();

            // The LEFT JOIN keeps schedule rows whose schid has no firmware row, and column 5
            // (fw.name) is then null. The column order here is what the numeric rs.getXxx indexes
            // below rely on.
            sql = Convert.concatObj(
                    "SELECT sch.schid, sch.section, sch.param1, sch.param2, fw.name FROM ",
                    "acsschedulebean", " sch ",
                    "LEFT JOIN ( ",
                    "firmwarebean", " fw ) ON ( fw.id = sch.schid ) ",
                    " WHERE sch.hwc_id = ", cpeHwClass.getId());

            setSqlInfo(conn, sql);
            logger.debug("props: sql = %s", sql);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            while (rs.next()) {
                // Example: rows (7, period), (7, daily), (7, weekly) create one item on the first
                // row and fill its other sections on the next ones, giving a single schedule with
                // fwId 7.
                int schId = rs.getInt(1);
                ScheduleInfo item = mapList.get(schId);
                if (item == null) {
                    item = new ScheduleInfo();
                    item.setHwcId(cpeHwClass.getId());
                    item.setFwId(schId);
                    // The firmware name is read from the first row seen for this schid only.
                    item.setFwName(rs.getString(5));
                    mapList.put(schId, item);
                }
                // An unknown section stops the whole load with a MessageException, which the
                // CyberixException branch passes through without wrapping.
                processSection(item, getStringTrimmed(rs, 2, false), rs.getString(3), rs.getString(4));
            }
            // The result follows HashMap iteration order, not the order of the query rows; with no
            // matching rows it is an empty list.
            valueList = new LinkedList<>(mapList.values());
        } catch (CyberixException ee) {
            throw ee;
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error. sql = ", sql), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.schedulestorage.loadscheduleforhwcid",
                    cpeHwClass.getId()), se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. sql = ", sql), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.schedulestorage.systemloadscheduteforhwcid",
                    cpeHwClass.getId()), e);
        } finally {
            // Runs on success and failure alike, closing the statement and result set before the
            // connection goes back to the pool.
            Utils.closeSql(stat, rs);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        logger.debug("Finish. valueList size = %d", valueList.size());
        return valueList;
    }

    /**
     * The hardware class comes from the filter value, which must be a CpeHwClass; a null filter
     * passes null on, and getSchedules then rejects it.
     */
    public static void getSchedulesAndSaveToFile(FieldFilter fieldFilter, String fileName, Vector headerFields) throws CyberixException {
        CpeHwClass cpeHwClass;
        if (fieldFilter != null) {
            cpeHwClass = (CpeHwClass) fieldFilter.getValue();
        } else {
            cpeHwClass = null;
        }
        File tmp = new File(fileName);
        // FileWriter creates or truncates the file at once, so after a failure the file keeps
        // whatever was already written, for example only the header when getSchedules throws.
        try (FileWriter writer = new FileWriter(tmp)) {
            // The header and every row are built from the same headerFields with ';' as separator,
            // so the columns line up.
            writer.append(CommonTools.createCsvHeader(headerFields, ';'));
            writer.append('\n');
            Collection<ScheduleInfo> result = getSchedules(cpeHwClass, LogWriter.db);
            for (ScheduleInfo info : result) {
                writer.append(info.getCsvReport(headerFields, ';'));
                writer.append('\n');
            }
        } catch (Exception e) {
            LogWriter.db.error("err", e);
            // Every failure here, including the MessageException for a missing hardware class,
            // reaches the caller wrapped as SystemErrorException.
            throw new SystemErrorException(e, "System error :\n", e);
        }
    }

    /**
     * Обработка получаемой записи
     *
     * @param item Целевой объект
     * @param section секция настройки
     * @param param1 параметр1
     * @param param2 параметр2
     */
    private static void processSection(ScheduleInfo item, String section, String param1, String param2) throws CyberixException {
        // Section names must match exactly. Only "daily" values are parsed, through
        // CyberixTime.createWithDefault. "period" and "weekly" values go to their setters as raw
        // strings. Any other name throws.
        switch (section) {
            case "period":
                item.setPeriodStart(param1);
                item.setPeriodEnd(param2);
                break;
            case "daily":
                item.setDailyStart(CyberixTime.createWithDefault(param1));
                item.setDailyEnd(CyberixTime.createWithDefault(param2));
                break;
            case "weekly":
                item.setWeeklyStart(param1);
                item.setWeeklyEnd(param2);
                break;
            default:
                throw new MessageException(Msg.getMessage("acs.database.error.schedulestorage.unknownrightssection", section));
        }
    }

    /**
     * Обновление идентификатора ПО в расписании
     *
     * @param hwcId идентификатор типа CPE
     * @param fwId идентификатор исходного ПО
     * @param newFwId идентификатор нового ПО
     * @param logger логгер
     */
    public static void updateFw(int hwcId, int fwId, int newFwId, Logger logger) throws CyberixException {
        // Moves a schedule of one hardware class from firmware fwId to newFwId, then repoints
        // firmwarebean. Example: hwcId 3, fwId 7, newFwId 9 turns acsschedulebean rows (3, 7, any
        // section) into (3, 9, same section), then sets schid=9 on every firmwarebean row whose
        // schid was 7.
        logger.debug("Start. hwcId = ", hwcId, "; fwId = ", fwId, "; newFwId = ", newFwId);
        Statement stat = null;
        // Borrowed outside the try, so a failure to get a connection propagates straight from
        // here.
        Connection conn = ConnectionsDB.getInstance().getConnectionCpe();

        // All sections of the schedule move together, since the WHERE clause matches only hwc_id
        // and schid.
        String sql = Convert.concatObj("UPDATE ", "acsschedulebean", " SET schid=", newFwId,
                " WHERE ( hwc_id=", hwcId, " ) AND ( schid=", fwId, " )");
        logger.debug("\n\t", sql);

        try {
            setSqlInfo(conn, sql);
            conn.setAutoCommit(false);
            stat = conn.createStatement();
            int ic = stat.executeUpdate(sql);

            logger.debug("update size = ", ic);
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error.", sql, ". hwcId = ", hwcId, "; fwId = ", fwId, "; newFwId = ", newFwId
                    , "; SQL errCode = ", se.getErrorCode()), se);
            // When duplicateEntry recognises the error as a duplicate key, the caller gets a plain
            // message instead of a database error.
            if (duplicateEntry(se)) {
                throw new MessageException(Msg.getMessage("acs.database.error.schedulestorage.dublerecord"));
            }
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.schedulestorage.sqlupdateschedulerfw"), se);
        } catch (Exception e) {
            // Failures other than SQLException are rolled back before being wrapped.
            logger.error(Convert.concatObj("error.", sql, ". hwcId = ", hwcId, "; fwId = ", fwId, "; newFwId = ", newFwId), e);
            // rollback
            Utils.dbRollback(conn);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.schedulestorage.systemsqlupdateschedulerfw"), e);
        } finally {
            Utils.closeSql(stat, null);
            // Auto-commit is switched back on before the connection returns to the pool, so its
            // next user does not inherit manual-commit mode.
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        // Reached only when the update did not throw. With selector true it matches firmwarebean
        // on schid alone, with no hardware class condition.
        updateFirmwareSchid(newFwId, fwId, true, logger);
    }

    /**
     * Обновление значений параметров расписания (PARAM1 & PARAM2)
     *
     * @param hwcId Идентификатор типа CPE
     * @param fwId Идентификатор ПО
     * @param params Список обновляемых параметров
     * @param logger Логгер
     * @throws CyberixException при ошибке БД
     */
    public static void updateParams(int hwcId, int fwId, Collection<SchSectionParam> params, Logger logger) throws CyberixException {
        // Writes param1 or param2 values of individual sections of one schedule, all in one
        // transaction.
        logger.debug("Start. hwcId = ", hwcId, "; fwId = ", fwId, "; params = ", params);
        Connection conn = null;
        PreparedStatement prepStat1 = null;
        PreparedStatement prepStat2 = null;
        int ic1 = 0;
        int ic2 = 0;

        // hwc_id and schid are written into the text; only the value and the section name are
        // bound per entry. The two statements differ only in the column they set.
        String sql1 = Convert.concatObj("UPDATE ", "acsschedulebean", " SET param1=? WHERE ( hwc_id=", hwcId,
                " ) AND ( schid=", fwId, " ) AND ( section=? )");
        String sql2 = Convert.concatObj("UPDATE ", "acsschedulebean", " SET param2=? WHERE ( hwc_id=", hwcId,
                " ) AND ( schid=", fwId, " ) AND ( section=? )");
        logger.debug("\n\t%s", sql1);

        try {
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, "ScheduleStorage.updateParams");
            prepStat1 = conn.prepareStatement(sql1);
            prepStat2 = conn.prepareStatement(sql2);
            // Both batches run in this one transaction and become visible together at the commit
            // below.
            conn.setAutoCommit(false);
            // Each entry adds one batch row to the statement for its paramNumber. Example: (1,
            // daily, 08:00) and (2, daily, null) set param1 to 08:00 and param2 to NULL on the
            // daily row.
            for (SchSectionParam param : params) {
                switch (param.getParamNumber()) {
                    case 1:
                        prepStat1.setString(1, param.getParamValue());
                        prepStat1.setString(2, param.getSectionName());
                        prepStat1.addBatch();
                        ic1++;
                        break;
                    case 2:
                        String value = param.getParamValue();
                        // A null value is bound as SQL NULL typed VARCHAR.
                        if (value == null) {
                            prepStat2.setNull(1, java.sql.Types.VARCHAR);
                        } else {
                            prepStat2.setString(1, value);
                        }
                        prepStat2.setString(2, param.getSectionName());
                        prepStat2.addBatch();
                        ic2++;
                        break;
                    default:
                        // This method has no CyberixException branch, so this MessageException
                        // ends in the generic catch, which rolls back and wraps it as
                        // SystemErrorException.
                        throw new MessageException(Msg.getMessage("acs.database.error.schedulestorage.unknownoptionnumber",
                                param.getParamNumber()));
                }
            }
            // The counters are only logged; a statement with no entries runs an empty batch.
            logger.debug("--- ic1 = ", ic1, "; ic2 = ", ic2);
            prepStat1.executeBatch();
            prepStat2.executeBatch();
            conn.commit();
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error.", sql1, ". hwcId = ", hwcId, "; fwId = ", fwId, "; params = ", params), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.schedulestorage.sqlupdateoptions"), se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("error.", sql1, ". hwcId = ", hwcId, "; fwId = ", fwId, "; params = ", params), e);
            // rollback
            Utils.dbRollback(conn);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.schedulestorage.updatescheduleroptions"), e);
        } finally {
            Utils.closeSql(prepStat1, null);
            Utils.closeSql(prepStat2, null);
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }

    /**
     * Добавление нового расписания по типу CPE
     *
     * @param schItem Добавляемое расписание
     * @param logger Логгер
     * @throws CyberixException При ошибке БД или сти
     */
    public static void addSchedule(ScheduleInfo schItem, Logger logger) throws CyberixException {
        // Inserts a new schedule as three rows, period, daily and weekly, in one transaction, then
        // marks the firmware as scheduled.
        PreparedStatement prepStat = null;
        Connection conn = ConnectionsDB.getInstance().getConnectionCpe();
        Integer ic;
        String str;

        // hwc_id and schid are written into the text; section, param1 and param2 are bound again
        // for each of the three batch rows.
        String sql = Convert.concatObj("INSERT INTO ", "acsschedulebean",
                " ( hwc_id, schid, section, param1, param2 ) VALUES ( ",
                schItem.getHwcId(), ", ", schItem.getFwId(), ", ?, ?, ? )");
        LogWriter.db.debug("\n\t%s", sql);
        setSqlInfo(conn, sql);
        try {
            prepStat = conn.prepareStatement(sql);
            conn.setAutoCommit(false);

            prepStat.setString(1, "period");
            prepStat.setString(2, schItem.getPeriodStartAsStr());
            Date date = schItem.getPeriodEnd();
            // A missing period end is stored as SQL NULL; otherwise its string form from
            // getPeriodEndAsStr is stored.
            if (date == null) {
                prepStat.setNull(3, java.sql.Types.VARCHAR);
            } else {
                prepStat.setString(3, schItem.getPeriodEndAsStr());
            }
            prepStat.addBatch();

            prepStat.setString(1, "daily");
            prepStat.setString(2, schItem.getDailyStartAsStr());
            CyberixTime eTime = schItem.getDailyEnd();
            if (eTime == null) {
                prepStat.setNull(3, java.sql.Types.VARCHAR);
            } else {
                prepStat.setString(3, eTime.toString());
            }
            prepStat.addBatch();

            prepStat.setString(1, "weekly");
            // A null weekly start is stored as an empty string, while a null weekly end below
            // becomes SQL NULL.
            ic = schItem.getWeeklyStart();
            if (ic == null) {
                str = "";
            } else {
                str = ic.toString();
            }
            prepStat.setString(2, str);
            ic = schItem.getWeeklyEnd();
            if (ic == null) {
                prepStat.setNull(3, java.sql.Types.VARCHAR);
            } else {
                prepStat.setString(3, ic.toString());
            }
            prepStat.addBatch();

            // The three rows are sent as one batch and committed together.
            prepStat.executeBatch();
            conn.commit();
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error.", sql, ". schItem = ", schItem), se);
            if (duplicateEntry(se)) {
                throw new MessageException(Msg.getMessage("acs.database.error.schedulestorage.dublerecord"));
            }
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.schedulestorage.sqladdnewrule"), se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error.", sql, ". schItem = ", schItem), e);
            // rollback
            Utils.dbRollback(conn);
            // Non-SQL failures are rolled back and wrapped in a plain CyberixException whose
            // message includes the cause's message.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.schedulestorage.addnewrule", e.getMessage()));
        } finally {
            Utils.closeSql(prepStat, null);
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
        // With selector false this matches firmwarebean on id: for fwId 7 it runs SET schid=7
        // WHERE id=7, tying the firmware row to its new schedule.
        updateFirmwareSchid(schItem.getFwId(), schItem.getFwId(), false, logger);
    }

    /**
     * Удаление расписания (список правил) для типа CPE
     *
     * @param scheduleList Удаляемое расписание (список правил)
     * @param logger Логгер
     * @throws CyberixException При ошибке БД
     */
    public static void deleteSchedule(Collection<ScheduleInfo> scheduleList, Logger logger) throws CyberixException {
        // Deletes every listed schedule, three section rows each, in one transaction.
        Connection conn = null;
        PreparedStatement prepStat = null;

        // All three key parts are bound, so one prepared statement serves every row of the batch.
        String sql = Convert.concatObj("DELETE FROM ", "acsschedulebean",
                " WHERE ( hwc_id=? ) AND ( schid=? ) AND ( section=? )");
        LogWriter.db.debug("\n\t", sql);
        try {
            // firmwarebean is cleared first, each call on its own borrowed connection; for fwId 7
            // it runs SET schid=0 WHERE schid=7. These calls happen before the delete transaction
            // below and outside it.
            for (ScheduleInfo schItem : scheduleList) {
                updateFirmwareSchid(0, schItem.getFwId(), true, logger);
            }
            conn = ConnectionsDB.getInstance().getConnectionCpe();

            setSqlInfo(conn, sql);
            prepStat = conn.prepareStatement(sql);
            conn.setAutoCommit(false);
            // Each schedule adds three delete entries, one per section; an empty list reaches the
            // commit with an empty batch.
            for (ScheduleInfo schItem : scheduleList) {
                prepStat.setInt(1, schItem.getHwcId());
                prepStat.setInt(2, schItem.getFwId());
                prepStat.setString(3, "period");
                prepStat.addBatch();

                prepStat.setInt(1, schItem.getHwcId());
                prepStat.setInt(2, schItem.getFwId());
                prepStat.setString(3, "daily");
                prepStat.addBatch();

                prepStat.setInt(1, schItem.getHwcId());
                prepStat.setInt(2, schItem.getFwId());
                prepStat.setString(3, "weekly");
                prepStat.addBatch();
            }
            prepStat.executeBatch();
            conn.commit();
        } catch (SQLException se) {
            logger.error(Convert.concatObj("SQL error.", sql, ". scheduleList = ", scheduleList), se);
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.schedulestorage.sqlremoverules"), se);
        } catch (Exception e) {
            logger.error(Convert.concatObj("System error.", sql, ". scheduleList = ", scheduleList), e);
            // rollback
            Utils.dbRollback(conn);
            throw new CyberixException(e, Msg.getMessage("acs.database.error.schedulestorage.removerules", e.getMessage()));
        } finally {
            Utils.closeSql(prepStat, null);
            Utils.setAutoCommit(conn);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }

    /**
     * Обновление идентификатора расписания в записях базы файлов ПО
     *
     * @param newSchId Новый идентификатор расписания, на который будут изменены
     * записи
     * @param oldSchId Старое значение, по которому ищутся записи
     * @param selector флаг логики работы: если true, то поиск записей по
     * идентификатору расписания (schid), иначе по идентификатору ПО (id)
     * @param logger Логгер
     * @throws CyberixException при ошибке
     */
    private static void updateFirmwareSchid(int newSchId, int oldSchId, boolean selector, Logger logger) throws CyberixException {
        // Runs one UPDATE on its own pooled connection without changing auto-commit. The affected
        // row count is not read, so matching no rows is not an error.
        logger.debug("Start. updateFirmwareSchid");
        String sql = null;
        Connection conn = null;
        PreparedStatement prepStat = null;
        try {
            // поле поиска записей зависит от selector
            String key = selector ? "schid" : "id";
            sql = Convert.concatObj("UPDATE ", "firmwarebean", " SET schid=? WHERE ", key, "=", oldSchId, "");
            conn = ConnectionsDB.getInstance().getConnectionCpe();
            setSqlInfo(conn, sql);
            prepStat = conn.prepareStatement(sql);
            prepStat.setInt(1, newSchId);
            prepStat.executeUpdate();
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. sql = ", sql), e);
            throw new SystemErrorException(e, Msg.getMessage(
                    "acs.tab.panel.cpemanagement.firmware.list.error.systemupdatefrmware"), e);
        } finally {
            Utils.closeSql(prepStat, null);
            ConnectionsDB.getInstance().returnConnectionCpe(conn);
        }
    }
}
