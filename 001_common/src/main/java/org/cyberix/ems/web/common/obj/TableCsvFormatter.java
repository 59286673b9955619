/*
 * Builds one CSV line from a row by asking the subclass for each column's cell, in the given
 * order, with the given separator.
 */
package org.cyberix.ems.web.common.obj;

import org.cyberix.ems.web.common.IWidthField;

/**
 * A table row whose cells are read by column; writes itself as CSV.
 */
public abstract class TableCsvFormatter implements ICsvFormatter, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /** Cell of the column. */
    public abstract Object getValue(IWidthField field);

    @Override
    public String getCsvReport(java.util.Collection<?> fields, char separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object f : fields) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            // Columns that are not IWidthField, and null cells, become empty cells.
            Object v = f instanceof IWidthField ? getValue((IWidthField) f) : null;
            String s = v == null ? "" : v.toString();
            // A cell holding the separator, a quote or a newline is quoted, with inner quotes
            // doubled: a"b becomes "a""b".
            if (s.indexOf(separator) >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0) {
                s = '"' + s.replace("\"", "\"\"") + '"';
            }
            sb.append(s);
        }
        return sb.append('\n').toString();
    }

}
