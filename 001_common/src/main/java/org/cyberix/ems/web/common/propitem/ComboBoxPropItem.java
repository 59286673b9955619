/*
 * Property chosen from a list; reInitValue makes sure the current value is one of the offered
 * choices.
 */
package org.cyberix.ems.web.common.propitem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.PropItem;

/**
 * Property chosen from a list: the names shown (enumeration list) and, when given, the values
 * behind them (enumeration value list).
 */
public class ComboBoxPropItem extends PropItem {
    private static final long serialVersionUID = 1L;

    /** Takes the settings of the generic item. */
    public void merge(PropItem item) {
        PropItemCopier.copy(item, this);
    }

    /**
     * Makes the value one of the list: a value that is in neither list becomes the first
     * choice (values list first, else names list).
     */
    public void reInitValue() {
        List<Object> values = toList(getEnumerationValueList());
        List<Object> names = toList(getEnumerationList());
        String v = getValue();
        // Compared by toString. Example: values [10, 20] and names [Low, High]: "High" or "20" is
        // kept, and "30" becomes "10".
        if (contains(values, v) || contains(names, v)) {
            return;
        }
        // The values list wins when it is not empty; when both lists are empty the value is left
        // unchanged.
        List<Object> src = values.isEmpty() ? names : values;
        if (!src.isEmpty()) {
            setValue(String.valueOf(src.get(0)));
        }
    }

    private static List<Object> toList(Collection<Object> c) {
        // A null list becomes an empty copy, so the checks in reInitValue need no null tests.
        return c == null ? new ArrayList<>() : new ArrayList<>(c);
    }

    private static boolean contains(List<Object> list, String v) {
        for (Object o : list) {
            if (o != null && o.toString().equals(v)) {
                return true;
            }
        }
        return false;
    }
}
