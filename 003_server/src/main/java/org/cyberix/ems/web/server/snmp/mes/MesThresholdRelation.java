/*
 * Lists the six comparison relations a threshold can use, each pairing a numeric code from 1 to 6
 * with its operator symbol. getByNumber maps a code back to a constant by linear search, and
 * toString prints the symbol, so lessOrEqual prints "<=".
 */
package org.cyberix.ems.web.server.snmp.mes;

import org.cyberix.ems.web.common.INameNumber;

public enum MesThresholdRelation implements INameNumber {
    lessThan(1, "<"),
    lessOrEqual(2, "<="),
    greaterThan(3, ">"),
    greaterOrEqual(4, ">="),
    equalTo(5, "="),
    notEqualTo(6, "!=");

    int number;
    String name;

    MesThresholdRelation(int number, String name) {
        this.number = number;
        this.name = name;
    }

    // Unknown numbers fall back to equalTo
    public static MesThresholdRelation getByNumber(int number) {
        // For example, 4 returns greaterOrEqual, while 0 or 7 return equalTo.
        for (MesThresholdRelation m : MesThresholdRelation.values()) {
            if (m.getNumber() == number) return m;
        }
        return equalTo;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

}
