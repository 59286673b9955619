package org.cyberix.ems.web.server.prometheus.collectors;

/**
 * Enum of the EMS metric's tag names.
 */
public enum MetricTags {
    /**
     * name() is used as the tag key, so renaming a constant renames the exported label.
     */
    status,
    type,
    full_type,
    ott_mode,
    protocol,
    action,
    userName,
    code,
    monitor,
    service_id,
}
