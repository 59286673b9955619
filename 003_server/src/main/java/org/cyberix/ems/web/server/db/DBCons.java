/*
 * Shared names of database tables, plus an enum whose constant names are meant to match the
 * columns of the main tree table, so name() can stand in for a column name in queries.
 */
package org.cyberix.ems.web.server.db;

public interface DBCons {
    //Таблицы бд
    String LOGS_TABLE_NAME = "LOGS";
    String ONT_TABLE_NAME = "ONT";
    String ONT_REPORT_TABLE_NAME = "REPORT";
    String SSID_TABLE_NAME = "SSID";
    String SSID_PARAMS_TABLE_NAME = "SSID_PARAMS";
    String SSID_LINK_TABLE_NAME = "SSID_LINK";
    String SSID_EXTENDED_TABLE_NAME = "SSID_EXTENDED";
    @Deprecated
    String CP_INSTANCE_TABLE_NAME = "CP_INSTANCE";
    @Deprecated
    String CP_INSTANCE_PARAMS_TABLE_NAME = "CP_INSTANCE_PARAMS";

    /**
     * Cоответствие с полями БД
     */
    enum CYBERIX_MAIN_TREE {
        id,
        pid,
        etype,
        ename,
        esubtype,
        eversion
    }
}
