/*
 * Static helpers shared by storage classes: running count and update statements, tagging a
 * connection with the current process id and SQL text, normalizing strings, numbers and dates
 * before they are written, and reading timestamps or trimmed strings from result sets. JDBC
 * failures are logged to LogWriter.db and rethrown as CyberixException subtypes: WrongDbException
 * for SQL errors and SystemErrorException for anything else. Callers therefore deal with one
 * exception family whatever went wrong. Subclasses such as DBTools inherit everything, including
 * setParamsToStatement for binding a value array to a prepared statement.
 */
package org.cyberix.ems.web.server.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Базовый класс с общими методами для работы с БД
 */
public class CyberixStorage {

    /**
     * Функция возвращает количество строк в таблице по заданному фильтру
     *
     * @param sqlFilter   строка-фильтр
     * @param tn          имя таблицы
     * @param stat,       подключение для выполнения запроса
     * @param countFilter какие поля считать
     * @return количество записей, удовлетворяющих условиям фильтрации
     */
    public static Integer getRowCount(String sqlFilter, String tn, Statement stat, String countFilter) throws CyberixException {
        // sql is declared outside the try so the catch block can log the exact text that failed.
        String sql = null;
        ResultSet rs = null;
        Integer result;
        try {
            // The parts are joined as they are, so sqlFilter must be empty or a clause that may
            // follow the table name; ("where id > 5", "ONT", stat, "*") gives "select count(*)
            // from ONT where id > 5".
            sql = String.format("select count(%s) from %s %s", countFilter, tn, sqlFilter);
            rs = stat.executeQuery(sql);
            // A count without grouping always yields exactly one row, so the result of next() is
            // not checked.
            rs.next();
            result = rs.getInt(1);
        } catch (SQLException se) {
            LogWriter.db.error("SQL Error for getRowCountT. sql = " + sql, se);
            // The caller gets only the driver message; the full SQLException with its stack goes
            // to the log.
            throw new WrongDbException(null, "SQL error:\n", se.getMessage());
        } catch (Exception e) {
            LogWriter.db.error("System error", e);
            // Catches non-SQL failures, for example a NullPointerException when stat is null.
            throw new SystemErrorException(e, "System error while getting size:\n", e);
        } finally {
            // Only the result set is closed; the Statement belongs to the caller and stays open
            // for further use.
            Utils.closeSql(null, rs);
        }
        return result;
    }

    /**
     * Counts every matching row by passing "*" as the counted expression.
     */
    public static Integer getRowCount(String sqlFilter, String tn, Statement stat) throws CyberixException {
        return getRowCount(sqlFilter, tn, stat, "*");
    }

    /**
     * Выполнить запрос изменения данных
     *
     * @param conn - текущее соединение
     * @param sql  - запрос
     * @return количество измененных строк в таблице
     * @throws CyberixException ошибка связанная с бд
     */
    public static int execQuery(Connection conn, String sql) throws CyberixException {
        // Fails before touching JDBC when there is no connection, using a localized message.
        if (conn == null) {
            throw new WrongDbException(null, Msg.getMessage("acs.database.error.cpequeuestorage.nobdconnect"));
        }
        try {
            // try-with-resources closes the statement whether executeUpdate succeeds or throws,
            // while the connection stays open and remains the caller's to close.
            try (Statement statement = conn.createStatement()) {
                return statement.executeUpdate(sql);
            }
        } catch (SQLException sex) {
            LogWriter.db.error(Convert.concatObj("SQL exec query error. sql = ", sql), sex);
            // Duplicate-key errors are found by a case-insensitive text match on the exception's
            // string form and rethrown as plain CyberixException, so callers can tell them apart
            // from the WrongDbException used for other SQL errors.
            if (sex.toString().toLowerCase().contains("duplicate entry")) {
                throw new CyberixException(sex.getMessage());
            } else {
                throw new WrongDbException(null, Msg.getMessage("acs.database.error.acsdbutils.perfsqlrequest", sex.toString()));
            }
        } catch (Exception e) {
            LogWriter.db.error(Convert.concatObj("System exec query error. sql = ", sql), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.acsdbutils.perfrequest", e.toString()));
        }
    }

    /**
     * Sums per-statement update counts such as those from executeBatch: {1, 2, 0} gives 3 and an
     * empty array gives 0.
     */
    public static int countChangeLines(final int[] changeSqlLines) {
        int result = 0;
        for (int i : changeSqlLines) {
            result += i;
        }
        return result;
    }

    /**
     * Информирует соединение об ИД процесса (инициатора), для ведения логов
     *
     * @param conn      соединение к БД
     * @param processId ид процесса
     */
    public static void setProcessId(Connection conn, String processId) {
        // Only a CyberixConnection can carry the id; any other connection type, a null connection
        // or a null id is ignored without error.
        if (conn != null && processId != null && conn instanceof CyberixConnection) {
            CyberixConnection ec = (CyberixConnection) conn;
            ec.setProcessId(processId);
        }
    }

    /**
     * Информирует соединение о текущем запросе, для ведения логов
     *
     * @param conn соединение к БД
     * @param sql  текущей запрос
     */
    public static void setSqlInfo(Connection conn, String sql) {
        // instanceof is false for null, so a null connection is a no-op without a separate check.
        if (conn instanceof CyberixConnection) {
            CyberixConnection ec = (CyberixConnection) conn;
            ec.setSqlInfo(sql);
        }
    }

    /**
     * Определяет попытку вставить дубликат записи в БД
     *
     * @param sqlEx исключение sql
     * @return true - попытка вставить ту же самую запись
     */
    public static boolean duplicateEntry(SQLException sqlEx) {
        // Unlike the check in execQuery, this match is case-sensitive and reads only getMessage();
        // a null exception gives false.
        boolean result = false;
        if (sqlEx != null) {
            String msg = sqlEx.getMessage();
            result = msg.contains("Duplicate entry");
        }
        return result;
    }

    /**
     * Преобразует дату в объект для SQL, при отсутствии даты берётся текущее время
     *
     * @param addedDate дата
     * @return timestamp соответствующий дате
     */
    public static Timestamp getTimestamp(Date addedDate) {
        Timestamp result;
        // A null date falls back to the current moment, so callers can pass an optional date
        // straight through.
        if (addedDate == null) {
            result = new Timestamp(System.currentTimeMillis());
        } else {
            result = new Timestamp(addedDate.getTime());
        }
        return result;
    }

    /**
     * Заменить кавычки на точки и обрезать строку по длине, если короче ничего не делает. Если null то пустая строка
     *
     * @param value   обрабатываемая строка
     * @param maxSize необходимый размер
     * @return обработанная строка
     */
    public static String checkStr(String value, int maxSize) {
        if (value != null) {
            // Both quote characters become '.' before the length check, so "O'Neil" with maxSize 3
            // gives "O.N".
            value = value.replace('\'', '.'); //TODO предусмотреть прямую вставку "строка в SQL"
            value = value.replace('"', '.');
            if (value.length() > maxSize) {
                value = value.substring(0, maxSize);
            }
        } else {
            // Null becomes an empty string, so this method never returns null.
            value = "";
        }
        return value;
    }

    /**
     * Обрезать строку по длине, если короче ничего не делает. Если null то пустая строка
     *
     * @param value   обрабатываемая строка
     * @param maxSize необходимый размер
     * @return обработанная строка
     */
    public static String checkMsgSize(String value, int maxSize) {
        if (value != null) {
            if (value.length() > maxSize) {
                // A longer string is cut to maxSize - 1 characters: a 10-character value with
                // maxSize 8 comes back with 7.
                value = value.substring(0, maxSize - 1);
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Проверить длину входящей строки на длину
     *
     * @param value   входящая строка
     * @param maxSize максимальный размер
     * @throws CyberixException ошибка пользователя
     */
    public static void checkMsgSizeWithError(String value, int maxSize) throws CyberixException {
        // The value is never altered; null always passes. The message carries the actual length
        // and the limit.
        if (value != null && value.length() > maxSize) {
            throw new MessageException(Msg.getMessage("system.server.eltexstorage.exceeddatasize", value.length(), maxSize));
        }
    }

    /**
     * Функция получает время по названию колонки
     *
     * @param rs        результат sql запроса
     * @param fieldName название колонки
     * @return поле timestamp как дата
     */
    public static Date getDate(ResultSet rs, String fieldName) {
        Date result;
        try {
            // Any failure, such as an unknown column name, is swallowed and yields null, the same
            // result as a SQL NULL; the Timestamp is returned as its Date supertype.
            result = rs.getTimestamp(fieldName);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Функция получает время по номеру колонки
     *
     * @param rs          результат sql запроса
     * @param fieldNumber номер колонки в запросе, начиная с 1
     * @return поле timestamp как дата
     */
    public static Date getDate(ResultSet rs, int fieldNumber) {
        Date result;
        try {
            // Same behaviour as the label version, with the column chosen by its 1-based position.
            result = rs.getTimestamp(fieldNumber);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Проверка на null
     *
     * @param value проверяемое значение
     * @return int значения или 0, если пришел null
     */
    public static Integer checkInt(Integer value) {
        // Null maps to 0, so callers can unbox the result without a null check.
        return (value != null) ? value : 0;
    }

    /**
     * Проверка на null
     *
     * @param value проверяемое значение
     * @return long значения или 0, если пришел null
     */
    public static Long checkLong(Long value) {
        // Null maps to 0L.
        return (value != null) ? value : 0L;
    }

    /**
     * Проверка на null
     *
     * @param value проверяемое значение
     * @return boolean значения или false, если пришел null
     */
    public static Boolean checkBoolean(Boolean value) {
        // Null maps to false.
        return (value != null) ? value : false;
    }

    /**
     * Обрезает поле строки, при желании возвращает null вместо ""
     *
     * @param rs         - итератор по строкам qs-запроса
     * @param fieldIndex - порядковый номер поля, начиная с 1
     * @param nullable   - вернуть null, вместо пустой строки
     * @return поле строки
     * @throws SQLException не удалось получить строку
     */
    public static String getStringTrimmed(final ResultSet rs, final int fieldIndex, final boolean nullable) throws SQLException {
        // A SQL NULL always comes back as null whatever nullable is; nullable only decides what a
        // blank or whitespace-only value becomes, so "  " gives "" when false and null when true.
        String text = rs.getString(fieldIndex);
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.isEmpty()) {
            return nullable ? null : text;
        }
        return text;
    }

    /**
     * Обрезает поле строки, при желании возвращает null вместо ""
     *
     * @param rs         - итератор по строкам qs-запроса
     * @param fieldLabel - метка или имя поля, например из "as `columnName`"
     * @param nullable   - вернуть null, вместо пустой строки
     * @return поле строки
     * @throws SQLException не удалось получить строку
     */
    public static String getStringTrimmed(final ResultSet rs, final String fieldLabel, final boolean nullable) throws SQLException {
        // Same rules as the index version, with the column found by its label or alias.
        String text = rs.getString(fieldLabel);
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.isEmpty()) {
            return nullable ? null : text;
        }
        return text;
    }

    /**
     * Заполнить объект {@link PreparedStatement} данными, для формирования SQL запроса.<br>
     * Работает только для типов {@link String}, {@link Date}, {@link Integer}, {@link Long}, остальные будут записаны через {@link Object#toString()}
     *
     * @param statement параметризованный запрос
     * @param params    данные подставляемые в параметры
     * @throws SQLException это [не]удача
     */
    protected static void setParamsToStatement(final PreparedStatement statement, final Object[] params) throws SQLException {
        // A null statement or an empty or null array is a no-op, and any placeholders stay
        // unbound.
        if (statement == null) {
            return;
        }
        if (params == null || params.length == 0) {
            return;
        }
        // Array index i binds placeholder i + 1 because JDBC parameters are numbered from 1, so
        // params must follow the order of the ? marks.
        for (int i = 0; i < params.length; i++) {
            final Object param = params[i];
            if (param == null) {
                // Nulls are always bound as VARCHAR NULL, whatever the column type.
                statement.setNull(i + 1, Types.VARCHAR);
                continue;
            }
            if (param instanceof Date) {
                // Any java.util.Date, subclasses included, is bound as a Timestamp with the same
                // millisecond value, so the time of day is kept.
                statement.setTimestamp(i + 1, new Timestamp(((Date) param).getTime()));
            } else if (param instanceof Long) {
                statement.setLong(i + 1, (Long) param);
            } else if (param instanceof Integer) {
                statement.setInt(i + 1, (Integer) param);
            } else {
                // Every other type, for example Boolean or BigDecimal, is bound as its toString()
                // text.
                statement.setString(i + 1, param.toString());
            }
        }
    }

    /**
     * Проверить является ли переданная строка ipv4
     *
     * @param mayIp строка возможно ip
     * @return переданная строка или 0.0.0.0
     */
    protected String validIpOr0(String mayIp) {
        return Convert.isIp(mayIp) ? mayIp : "0.0.0.0";
    }

}
