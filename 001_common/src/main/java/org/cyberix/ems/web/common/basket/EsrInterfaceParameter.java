/*
 * Stores one interface name and its ifIndex range text from a model description, and parses that
 * text into the ends of the range when asked.
 */
package org.cyberix.ems.web.common.basket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface range of an ESR model (basket XML): interface name and ifIndex range.
 */
public class EsrInterfaceParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String interfaceName;
    private String rangeNumberInterfaces;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    /**
     * Ends of the ifIndex range (both inclusive) read from the range text, e.g. "1-24" gives
     * [1, 24]; a single number gives the same number twice, no text gives an empty list.
     */
    public List<Integer> getRangeIntNumberInterfaces() {
        List<Integer> result = new ArrayList<>();
        if (rangeNumberInterfaces != null) {
            // Splitting on runs of non-digits keeps only the numbers, so " 1 - 24 " also gives [1,
            // 24]. A leading separator gives an empty first part, which is skipped below.
            for (String part : rangeNumberInterfaces.trim().split("\\D+")) {
                if (!part.isEmpty()) {
                    // Integer.valueOf throws NumberFormatException for a number too large for int.
                    result.add(Integer.valueOf(part));
                }
            }
        }
        // A lone number such as "5" becomes [5, 5]; three or more numbers are all returned as
        // found.
        if (result.size() == 1) {
            result.add(result.get(0));
        }
        return result;
    }

    public String getRangeNumberInterfaces() {
        return rangeNumberInterfaces;
    }

    public void setRangeNumberInterfaces(String rangeNumberInterfaces) {
        this.rangeNumberInterfaces = rangeNumberInterfaces;
    }
}
