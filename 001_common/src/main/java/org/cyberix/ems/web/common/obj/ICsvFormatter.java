package org.cyberix.ems.web.common.obj;

/**
 * An object that can write itself as a CSV line.
 */
public interface ICsvFormatter {
    /**
     * CSV line of the object (with line end).
     *
     * @param fields    columns, in order
     * @param separator field separator
     */
    String getCsvReport(java.util.Collection<?> fields, char separator);

}
