/*
 * Carries the selection parameters of a log query as plain fields on top of Function. Nothing here
 * checks which of the id, filters or id list is set.
 */
package org.cyberix.ems.web.common.logs;

/**
 * Selects audit log records: by id, by filters, or by a list of ids.
 */
public class DbInfoFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long logInfoId;
    private org.cyberix.ems.web.common.db.FieldFilterManager filtersManager;
    /**
     * Stored as raw text; this class neither builds nor validates it.
     */
    private String sqlIn;

    public long getLogInfoId() {
        return logInfoId;
    }

    public void setLogInfoId(long logInfoId) {
        this.logInfoId = logInfoId;
    }

    public org.cyberix.ems.web.common.db.FieldFilterManager getFiltersManager() {
        return filtersManager;
    }

    public void setFiltersManager(org.cyberix.ems.web.common.db.FieldFilterManager filtersManager) {
        this.filtersManager = filtersManager;
    }

    public String getSqlIn() {
        return sqlIn;
    }

    public void setSqlIn(String sqlIn) {
        this.sqlIn = sqlIn;
    }

}
