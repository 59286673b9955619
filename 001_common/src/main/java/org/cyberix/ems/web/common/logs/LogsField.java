/*
 * Every LogsInfo field except error has a column constant here, in the same order.
 */
package org.cyberix.ems.web.common.logs;

/**
 * Columns of the audit log table (LOGS).
 */
public enum LogsField {
    ID,
    CREATE_DATE,
    LOGIN,
    USER_HOST,
    MODE,
    FUNCTION,
    NAME,
    FULL_TYPE,
    NODE_PATH,
    SUB_NAME,
    SUB_INDEX,
    PARAM_NAME,
    OLD_VALUE,
    NEW_VALUE,
    INFO,
    RESULT_FLAG,
    RESULT_TEXT;
}
