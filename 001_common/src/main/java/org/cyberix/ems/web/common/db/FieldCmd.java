package org.cyberix.ems.web.common.db;

/**
 * Comparison of a filter field with its value.
 */
public enum FieldCmd {
    /** field = value */
    EQ,
    /** field != value */
    NE,
    /** field >= value */
    GE,
    /** field <= value */
    LE,
    /** field > value */
    GT,
    /** field < value */
    LT,
    /** value is "from;to" (or an array/collection of two): field BETWEEN from AND to */
    BETWEEN,
    /** value is an IPv4 address string, the field holds it as an unsigned int */
    EQ_IP_AS_INT,
    /** value is a collection, an array, or a comma separated list */
    IN,
    /** field LIKE %value% */
    LIKE_ALL,
    /** field LIKE value% */
    LIKE_LEFT,
    /** field LIKE %value */
    LIKE_RIGHT
}
