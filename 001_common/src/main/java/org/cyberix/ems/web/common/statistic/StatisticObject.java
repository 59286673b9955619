/*
 * Immutable pair of texts, both fixed in the constructor; toString joins them with " : ", so the
 * name "queue" with the value "5" prints as "queue : 5".
 */
package org.cyberix.ems.web.common.statistic;

import java.io.Serializable;

/**
 * A named statistic value (name/value pair).
 */
public class StatisticObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public StatisticObject(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
