/*
 * Pairs each polling style with a number and a label equal to its Java name. getTaskByNumber and
 * getTaskByName differ on a miss: the first gives defaultTask and the second gives null.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * How a monitoring element is polled and its value computed. The number is stored in the database; the name is used in the property XML files.
 */
public enum MonitoringTaskType {
    defaultTask(0, "defaultTask"),
    e1Load(1, "e1Load"),
    e1Unavail(2, "e1Unavail"),
    wpApIf(3, "wpApIf"),
    wpApIfByte(4, "wpApIfByte"),
    brasServices(5, "brasServices");

    private final int number;
    private final String label;

    MonitoringTaskType(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The type with this number; an unknown number gives defaultTask. */
    public static MonitoringTaskType getTaskByNumber(int number) {
        // Example: 3 gives wpApIf. An unknown number such as 9 silently becomes defaultTask, so an
        // element with a bad stored number is still handled as defaultTask.
        for (MonitoringTaskType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return defaultTask;
    }

    /** The type with this name, or null. */
    public static MonitoringTaskType getTaskByName(String name) {
        // Matches name() exactly and case-sensitively. Both null and "E1Load" return null.
        for (MonitoringTaskType v : values()) {
            if (v.name().equals(name)) {
                return v;
            }
        }
        return null;
    }
}
