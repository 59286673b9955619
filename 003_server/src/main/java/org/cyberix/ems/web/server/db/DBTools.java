package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.ont.fw.FwOntField;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Инструменты для работы с БД
 */
public class DBTools extends CyberixStorage {
    /**
     * Проверка на существование метки поля
     *
     * @param rsmd        данные о результате
     * @param columnLabel метка (название) поля в результате
     * @return true - если существует метка
     * @throws SQLException не удалось получить название колонки, можно считать что это не колонка
     */
    public static boolean isColumnLabel(ResultSetMetaData rsmd, String columnLabel) throws SQLException {
        // колонки в JDBC нумеруются с 1
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            if (rsmd.getColumnLabel(i).equals(columnLabel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Очистка строки от опасных символов типа кавычек в строке
     *
     * @param str обрабатываемая строка
     * @return строка без ошибок
     */
    public static String ecrane(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder sbb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\'' || str.charAt(i) == '"') {
                sbb.append('\\');
            } else if (str.charAt(i) == '\\') {
                try {
                    if (str.charAt(i + 1) == '"') {
                        sbb.append(str.charAt(i));
                        i++;
                    }
                } catch (IndexOutOfBoundsException ibx) {
                    LogWriter.db.error("err", ibx);
                }
            }
            sbb.append(str.charAt(i));
        }
        return sbb.toString();
    }

    /**
     * Проверить длину строки: обрезать её или выбросить исключение. null превращается в пустую строку
     *
     * @param value        обрабатываемая строка
     * @param maxSize      максимальный размер
     * @param useException true - выбросить исключение при превышении длины, иначе обрезать
     * @return обработанная строка
     * @throws CyberixException строка длиннее допустимого
     */
    public static String checkStr(String value, int maxSize, boolean useException) throws CyberixException {
        if (value != null) {
            if (value.length() > maxSize) {
                if (useException) {
                    throw new CyberixException(300, Msg.getMessage("system.server.dbtools.exceedlen", value, maxSize));
                } else {
                    value = value.substring(0, maxSize - 1);
                }
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Разбить условие по версии
     * VERSION!!!!!!<=!65.69.2.47
     *
     * @param sqlFilter входной/выходной фильтр
     * @param logger    логгер
     * @throws CyberixException не удалось разобрать версию
     */
    public static void reformatVersionFilter(FieldFilterManager sqlFilter, Logger logger) throws CyberixException {
        String delimiter = "!";
        final int maxSize = 4;
        try {
            FieldFilter versionFilter;
            versionFilter = sqlFilter.getFilter(FwOntField.VERSION.toString());
            if (versionFilter != null) {
                // есть фильтрация по версии
                String str = versionFilter.getValue().toString();
                str = str.replace('.', '!');
                Integer v[] = new Integer[maxSize];
                if (str.indexOf(delimiter) < 0) {
                    v[0] = Integer.parseInt(str);
                    FieldFilter versionFF = new FieldFilter("VERSION_NUM1", FieldCmd.EQ, v[0]);
                    sqlFilter.addFilter(versionFF);
                } else {
                    StringTokenizer st = new StringTokenizer(str, delimiter);
                    for (int i = 0; st.hasMoreTokens() && i < maxSize; i++) {
                        v[i] = Integer.parseInt(st.nextToken());
                        FieldFilter versionFF = new FieldFilter(String.format("VERSION_NUM%d", i + 1), FieldCmd.EQ, v[i]);
                        sqlFilter.addFilter(versionFF);
                    }
                }
                sqlFilter.removeFilter(versionFilter);
            }
        } catch (Exception e) {
            logger.error("get VERSION error: sqlFilter = " + sqlFilter, e);
            throw new CyberixException(Msg.getMessage("system.server.dbtools.filtrversion"));
        }
    }

    /**
     * Заменить фильтр по версии VERSION новым фильтром VERSION_STR, ищущим версии, начинающиеся с заданной
     *
     * @param sqlFilter фильтр
     * @throws CyberixException Ошибка связанная с БД
     */
    public static void reformatStrVersionFilter(FieldFilterManager sqlFilter) throws CyberixException {
        FieldFilter versionFilter;
        versionFilter = sqlFilter.getFilter(FwOntField.VERSION.toString());
        if (versionFilter != null) {
            // есть фильтрация по версии
            String str = versionFilter.getValue().toString();
            FieldFilter versionFF = new FieldFilter("VERSION_STR", FieldCmd.LIKE_LEFT, str);
            sqlFilter.addFilter(versionFF);
            sqlFilter.removeFilter(versionFilter);
        }
    }

    /**
     * Проверка, что для всех 31 дней есть партиция
     *
     * @param partition префикс имени партиции
     * @param tableName имя таблицы
     * @param conn      соединение с бд
     * @param logger    логгер
     * @return true - есть все партиции
     * @throws CyberixException нестандартная ошибка
     */
    public static boolean checkDaylyPartitions(String partition, String tableName, Connection conn, Logger logger) throws CyberixException {
        PreparedStatement stat = null;
        String sql;
        ResultSet rs = null;
        Set<Integer> days = new HashSet<>();
        final Pattern partNamePattern = Pattern.compile(Pattern.quote(partition) + "(\\d+)");
        if (tableName != null && !tableName.isEmpty()) {
            try {
                sql = " SELECT PARTITION_NAME, TABLE_ROWS " +
                        "FROM INFORMATION_SCHEMA.PARTITIONS " +
                        "WHERE TABLE_NAME = ?";
                setSqlInfo(conn, sql);
                stat = conn.prepareStatement(sql);
                stat.setString(1, tableName);
                rs = stat.executeQuery();
                while (rs.next()) {
                    String partName = rs.getString(1);
                    final Matcher matcher = partNamePattern.matcher(partName == null ? "" : partName);
                    if (matcher.matches()) {
                        int partIndex = Integer.parseInt(matcher.group(1));
                        if (partIndex < 1 || partIndex > 31) {
                            return false;
                        }
                        days.add(partIndex);
                    } else {
                        return false;
                    }
                }
                return days.size() == 31;
            } catch (Exception e) {
                logger.error("err", e);
                throw new SystemErrorException(e, "System error :\n", e);
            } finally {
                Utils.closeSql(stat, rs);
            }
        } else {
            logger.error("Table name is empty!");
            return false;
        }
    }


    /**
     * Получить версию MySQL / MariaDB
     *
     * @param conn   - соединение к бд
     * @param logger - указатель на лог
     * @return String
     * @throws CyberixException ошибка связанная с бд
     */
    public static String getMysqlVersion(Connection conn, Logger logger) throws CyberixException {
        String result = null;
        String sql = null;
        Statement stat = null;
        ResultSet rs = null;
        try {
            sql = String.format("SELECT version();");
            setSqlInfo(conn, sql);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            rs.next();
            result = rs.getString(1);
        } catch (Exception e) {
            logger.error(sql, e);
            throw new SystemErrorException(e, "System error :\n", e);
        } finally {
            Utils.closeSql(stat, rs);
        }
        return result;
    }

    /**
     * Построить список партиций дней (через запятую), которые НЕ расположены между минимальной датой и текущим днём.
     *
     * @param minDate    минимальная дата, все дни НЕ внутри этого промежутка попадут в результат
     * @param namePrefix префикс дня партиции
     * @param logger     указатель на лог
     * @return результат: НЕ внутри минимальной даты; null, если день минимальной даты совпадает с текущим
     * @throws CyberixException внутренняя ошибка
     */
    public static String getDayListBeforeDate(Date minDate, String namePrefix, Logger logger) throws CyberixException {
        final int maxDay = 32;
        final boolean[] toSave = new boolean[maxDay];
        if (minDate != null && namePrefix != null) {
            Date date = new Date();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            final int curDay = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(minDate);
            final int minDay = cal.get(Calendar.DAY_OF_MONTH);
            if (curDay == minDay) {
                return null;
            }
            for (int day = 1; day < maxDay; ++day) {
                toSave[day] = true;
                if (curDay > minDay) {
                    if (day < minDay) {
                        toSave[day] = false;
                    }
                    if (day > curDay) {
                        toSave[day] = false;
                    }
                } else {
                    if (day > curDay && day < minDay) {
                        toSave[day] = false;
                    }
                }
            }
            String result = "";
            for (int day = 1; day < maxDay; ++day) {
                if (!toSave[day]) {
                    result += ", " + namePrefix + day;
                }
            }
            if (result.startsWith(", ")) {
                result = result.substring(2);
            }
            return result;
        } else {
            logger.error("err");
            throw new CyberixException(Msg.getMessage("system.server.dbtools.clearsyslogdata"));
        }
    }

    /**
     * Получить хост из db url
     *
     * @param url - db url без параметров.
     * @return хост
     */
    public static String getHostByDbUrl(String url) {
        int f = url.indexOf("//");
        int l = url.lastIndexOf("/");
        return url.substring(f + 2, l);
    }

    public static List<String> getTableColumns(Connection conn, String db, String table) throws CyberixException {
        PreparedStatement stat = null;
        ResultSet rs = null;
        String sql = "";
        List<String> result = new ArrayList<>();
        try {
            sql = "SELECT COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
            stat = conn.prepareStatement(sql);
            setSqlInfo(conn, sql);
            setProcessId(conn, "DBTools.getTableColumns");
            stat.setString(1, db);
            stat.setString(2, table);
            rs = stat.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        } catch (Exception e) {
            throw new CyberixException(null, String.format("getTableColumns failed : '%s' fail. CAUSE: %s", sql, e.getMessage()));
        } finally {
            Utils.closeSql(stat, rs);
        }
        return result;
    }

    public static String mysqlToRegexMeta(String str) {
        return mysqlToRegexMeta(str, false);
    }

    /**
     * Сконвертировать выражение с mysql-ными шаблонами % и _ в regex
     *
     * @param str     строка
     * @param unQuote true - строка находится внутри \Q...\E, шаблоны выносятся из квотирования
     * @return компилируемая в regex строка
     */
    public static String mysqlToRegexMeta(String str, boolean unQuote) {
        return str
                .replaceAll("%", unQuote ? "\\\\E.*\\\\Q" : ".*")
                .replaceAll("_", unQuote ? "\\\\E.\\\\Q" : ".");
    }
}
