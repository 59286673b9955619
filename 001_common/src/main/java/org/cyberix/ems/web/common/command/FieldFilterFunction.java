/*
 * Carries the filter manager, the list of shown column names and a flag that asks for a count
 * along with the rows; all are plain fields read by the receiver.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function of a table view: filters, order, paging and the shown columns.
 */
public class FieldFilterFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Created empty for each instance, so it is not null unless setFiltersManager passes null.
     */
    private org.cyberix.ems.web.common.db.FieldFilterManager filtersManager = new org.cyberix.ems.web.common.db.FieldFilterManager();
    private java.util.Collection<String> currentFields;
    /**
     * False by default, so no count is asked for unless a caller sets it.
     */
    private boolean acquireCount;

    public org.cyberix.ems.web.common.db.FieldFilterManager getFiltersManager() {
        return filtersManager;
    }

    public void setFiltersManager(org.cyberix.ems.web.common.db.FieldFilterManager filtersManager) {
        this.filtersManager = filtersManager;
    }

    public java.util.Collection<String> getCurrentFields() {
        return currentFields;
    }

    public void setCurrentFields(java.util.Collection<String> currentFields) {
        this.currentFields = currentFields;
    }

    public boolean isAcquireCount() {
        return acquireCount;
    }

    public void setAcquireCount(boolean acquireCount) {
        this.acquireCount = acquireCount;
    }

}
