/*
 * Base for table comparators: subclasses implement compare for the field named by orderField, and
 * the helpers give null-first comparisons. The order type affects only compareIsOk, not compare
 * itself.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Comparator of table rows by a named field and order ("ASC"/"DESC").
 */
public abstract class SortComparator<T> implements java.util.Comparator<T>, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String orderField;
    private String orderType;

    protected SortComparator(String orderField, String orderType) {
        this.orderField = orderField;
        this.orderType = orderType;
    }

    /** True for a descending order. */
    public boolean isDesc() {
        // Any order type starting with DESC, in any case, counts as descending; null or anything
        // else is ascending.
        return orderType != null && orderType.toUpperCase().startsWith("DESC");
    }

    /** True when o1 comes before (or with) o2 in the requested order. */
    public boolean compareIsOk(T o1, T o2) {
        int r = compare(o1, o2);
        // Equal values pass either way; e.g. compare returning 3 passes under DESC and fails under
        // ASC.
        return isDesc() ? r >= 0 : r <= 0;
    }

    /** Compares two values, nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected int simpleCompare(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        // Used only when o2 is of o1's class; otherwise the texts are compared, so Integer 10
        // against Long 9 puts "10" before "9".
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }

    /** Compares the text of two values ignoring case, nulls first. */
    protected int simpleCompareStrIgnoreCase(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        return o1.toString().compareToIgnoreCase(o2.toString());
    }

    public String getOrderField() {
        return orderField;
    }

    public String getOrderType() {
        return orderType;
    }

}
