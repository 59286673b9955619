/*
 * Actions of the syslog configuration command. Each has a fixed number, which here equals its
 * position in the list, and a text name that toString returns; getNumber stays fixed even if the
 * constants are reordered.
 */
package org.cyberix.ems.web.common.syslog;

/**
 * Actions of the syslog configuration command.
 */
public enum SyslogConfigAction {
    GET_SYSLOG_CONFIG_LIST(0, "GET_SYSLOG_CONFIG_LIST"),
    GET_SYSLOG_CONFIG(1, "GET_SYSLOG_CONFIG"),
    ADD_SYSLOG_CONFIG(2, "ADD_SYSLOG_CONFIG"),
    SET_SYSLOG_CONFIG(3, "SET_SYSLOG_CONFIG"),
    DELETE_SYSLOG_CONFIG(4, "DELETE_SYSLOG_CONFIG");

    private final int number;
    private final String name;

    SyslogConfigAction(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
