/*
 * Writes CSV rows through an opencsv CSVWriter subclass that accepts rows only through
 * writeHeadLines and the ResultSet-based writeAll. Both of these go through the inherited
 * writeNext overload that takes an explicit StringBuilder. The overridden convenience writers
 * below throw UnsupportedOperationException instead of writing. writeAll(ResultSet, ...) streams a
 * JDBC result set one row at a time, with an optional header row of column names first.
 */
package org.cyberix.ems.web.server.tools;

import com.opencsv.CSVWriter;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * @see com.opencsv.CSVWriter
 */
public class CyberixCSVWriter extends CSVWriter {

    public CyberixCSVWriter(final Writer writer, char separator, char quotechar, char escapechar, String lineEnd) {
        super(writer, separator, quotechar, escapechar, lineEnd);
    }

    /**
     * Writes a single row through the protected writeNext overload, because the public
     * writeNext(String[], boolean) here throws. The 1024 passed to StringBuilder is only its
     * initial capacity and grows for longer rows.
     */
    public void writeHeadLines(String[] nextLine, boolean applyQuotesToAll) throws IOException {
        writeNext(nextLine, applyQuotesToAll, new StringBuilder(1024));
    }

    /**
     * Returns the count of rows written, header included. For example, a result set of 3 rows with
     * includeColumnNames true returns 4. The loop advances the cursor with rs.next(), so rs must
     * sit before its first row and is exhausted afterwards. Each row gets a fresh StringBuilder.
     */
    public int writeAll(ResultSet rs, boolean includeColumnNames, boolean trim, boolean applyQuotesToAll) throws SQLException, IOException {
        int linesWritten = 0;
        if (includeColumnNames) {
            writeNext(resultService().getColumnNames(rs), applyQuotesToAll, new StringBuilder(1024));
            linesWritten++;
        }
        while (rs.next()) {
            writeNext(resultService().getColumnValues(rs, trim), applyQuotesToAll, new StringBuilder(1024));
            linesWritten++;
        }
        return linesWritten;
    }

    /**
     * Rejects this inherited writer; callers must use writeHeadLines or writeAll(ResultSet, ...)
     * instead.
     */
    @Override
    @Deprecated
    public void writeAll(Iterable<String[]> allLines, boolean applyQuotesToAll) {
        throw new UnsupportedOperationException("Keep calm and use another method");
    }

    @Override
    @Deprecated
    public void writeNext(String[] nextLine, boolean applyQuotesToAll) {
        throw new UnsupportedOperationException("Keep calm and use another method");
    }

    @Override
    @Deprecated
    protected void writeColumnNames(ResultSet rs, boolean applyQuotesToAll) {
        throw new UnsupportedOperationException("Keep calm and use another method");
    }

    @Override
    @Deprecated
    public void writeNext(String[] nextLine) {
        throw new  UnsupportedOperationException("Keep calm and use another method");
    }

    @Override
    public void writeAll(Iterable<String[]> allLines) {
        throw new  UnsupportedOperationException("Keep calm and use another method");
    }

    @Override
    public void writeAll(List<String[]> allLines) {
        throw new  UnsupportedOperationException("Keep calm and use another method");
    }
}
