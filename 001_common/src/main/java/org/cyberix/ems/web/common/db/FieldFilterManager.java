/*
 * Collects FieldFilters, one per field name, plus a sort column and a page window, and renders
 * them as the SQL tail a caller appends to a SELECT. addFilter replaces any filter on the same
 * field before adding. A name in notSql keeps its filter in the list but out of getSqlWhereOnly.
 * getSqlWhere joins WHERE, ORDER BY and LIMIT in the order SQL requires.
 */
package org.cyberix.ems.web.common.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SortOrder;

/**
 * Filters, order and paging of a table view. Builds the SQL tail (WHERE, ORDER BY, LIMIT) the
 * storages append to their SELECT. Filters whose field is not a DB column (panel filters such as
 * "TableRowFilter") are kept here for the commanders and left out of the SQL when they are
 * added with {@code addFilter(filter, false)}.
 */
public class FieldFilterManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getSqlWhereOnly writes conditions in list order.
     */
    private final List<FieldFilter> filters = new ArrayList<>();
    /** Names of the filters that are not written to SQL. */
    private final List<String> notSql = new ArrayList<>();
    private String orderFieldName;
    private SortOrder orderValue = SortOrder.UNSORTED;
    private int limitStart;
    /** 0 means no limit. */
    private int limitSize;

    public void addFilter(FieldFilter filter) {
        addFilter(filter, true);
    }

    /** Adds a filter; {@code toSql=false} keeps it out of the SQL conditions. */
    public void addFilter(FieldFilter filter, boolean toSql) {
        // Removing first keeps one filter per field and clears any earlier notSql mark, so
        // re-adding with toSql=true brings the field back into SQL.
        removeFilter(filter.getDbField());
        filters.add(filter);
        if (!toSql) {
            notSql.add(filter.getDbField());
        }
    }

    /** Adds a filter at the given position of the list (0: the first condition). */
    public void addFilter(FieldFilter filter, int index) {
        // This form never marks the filter as not-SQL, and removeFilter clears any earlier mark.
        removeFilter(filter.getDbField());
        // The index is clamped: with two filters, -3 inserts first and 99 appends.
        filters.add(Math.max(0, Math.min(index, filters.size())), filter);
    }

    /** Filter on the field, or null. */
    public FieldFilter getFilter(String dbField) {
        for (FieldFilter f : filters) {
            // Returns the first match; filters with a null field never match, not even a null
            // argument.
            if (f.getDbField() != null && f.getDbField().equals(dbField)) {
                return f;
            }
        }
        return null;
    }

    public void removeFilter(String dbField) {
        // Drops every filter on that field; List.remove then removes the name from notSql once.
        filters.removeIf(f -> f.getDbField() != null && f.getDbField().equals(dbField));
        notSql.remove(dbField);
    }

    public void removeFilter(FieldFilter filter) {
        if (filter != null) {
            // FieldFilter does not override equals, so only this instance is removed; its field
            // name is unmarked even when the filter was not in the list.
            filters.remove(filter);
            notSql.remove(filter.getDbField());
        }
    }

    public List<FieldFilter> getFilters() {
        // The live list: filters added through it are not de-duplicated and never marked not-SQL.
        return filters;
    }

    public void setOrder(String fieldName, SortOrder order) {
        this.orderFieldName = fieldName;
        // A null order is stored as UNSORTED, so the switch in getOrderValue never receives null,
        // which would throw.
        this.orderValue = order == null ? SortOrder.UNSORTED : order;
    }

    public String getOrderFieldName() { return orderFieldName; }

    /** "ASC", "DESC" or null when unsorted. */
    public String getOrderValue() {
        switch (orderValue) {
            case ASCENDING: return "ASC";
            case DESCENDING: return "DESC";
            default: return null;
        }
    }

    public void setLimit(int start, int size) {
        // Negative arguments become 0; a size of 0 turns LIMIT off.
        this.limitStart = Math.max(0, start);
        this.limitSize = Math.max(0, size);
    }

    public int getLimitStart() { return limitStart; }
    public int getLimitSize() { return limitSize; }

    /** " WHERE cond AND cond", or an empty string. */
    public String getSqlWhereOnly() {
        StringBuilder sb = new StringBuilder();
        for (FieldFilter f : filters) {
            // Filters added with addFilter(filter, false) stay in the list for other readers but
            // never reach SQL.
            if (notSql.contains(f.getDbField())) {
                continue;
            }
            String cond = f.toSql();
            if (cond != null) {
                // The first condition opens with WHERE and the rest join with AND: a EQ 1 and b
                // LIKE_LEFT x give " WHERE a = 1 AND b LIKE 'x%'".
                sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(cond);
            }
        }
        return sb.toString();
    }

    /** " ORDER BY [prefix.]field ASC|DESC", or empty when unsorted. */
    public StringBuilder getSqlOrder(String tablePrefix) {
        StringBuilder sb = new StringBuilder();
        String order = getOrderValue();
        // Needs both a column and a direction; a column with UNSORTED writes nothing.
        if (orderFieldName != null && order != null) {
            sb.append(" ORDER BY ");
            if (tablePrefix != null && !tablePrefix.isEmpty()) {
                // Prefix and column pass through FieldFilter.field, which throws
                // IllegalArgumentException for names outside its pattern.
                sb.append(FieldFilter.field(tablePrefix)).append('.');
            }
            sb.append(FieldFilter.field(orderFieldName)).append(' ').append(order);
        }
        return sb;
    }

    /** " LIMIT size OFFSET start", or empty when there is no limit. */
    public StringBuilder getSqlLimit() {
        StringBuilder sb = new StringBuilder();
        if (limitSize > 0) {
            // e.g. setLimit(40, 20) gives " LIMIT 20 OFFSET 40"; OFFSET is written even when it is
            // 0.
            sb.append(" LIMIT ").append(limitSize).append(" OFFSET ").append(limitStart);
        }
        return sb;
    }

    /** WHERE, ORDER BY and LIMIT together. */
    public String getSqlWhere() {
        // Neither the conditions nor the order column carry a table prefix here.
        return getSqlWhereOnly() + getSqlOrder(null) + getSqlLimit();
    }

    @Override
    public String toString() {
        return "FieldFilterManager[filters=" + filters + ", order=" + orderFieldName + " " + orderValue
                + ", limit=" + limitStart + "/" + limitSize + "]";
    }
}
