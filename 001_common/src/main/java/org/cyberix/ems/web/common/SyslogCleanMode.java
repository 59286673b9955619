/*
 * The two ways old syslog records can be removed: by time or by size.
 */
package org.cyberix.ems.web.common;

/**
 * How old syslog records are removed.
 */
public enum SyslogCleanMode {
    time,
    size;
}
