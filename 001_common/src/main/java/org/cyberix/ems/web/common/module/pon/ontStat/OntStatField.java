/*
 * Names the columns of the ONT_STAT table, so code can use each constant's name() as the column
 * name.
 */
package org.cyberix.ems.web.common.module.pon.ontStat;

/**
 * Columns of the ONT_STAT table; the constant name is the column name.
 */
public enum OntStatField {
    ID,
    PROCESS,
    CREATE_DATE,
    ID_PON,
    ID_STAT_TYPE,
    ID_PARAM,
    VALUE_CONFIG,
    VALUE_STATE,
    VALUE_ERROR;
}
