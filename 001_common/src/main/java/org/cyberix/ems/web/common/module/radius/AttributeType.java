/*
 * Lists the value types of RADIUS dictionary attributes, one constant per type.
 */
package org.cyberix.ems.web.common.module.radius;

/**
 * Value type of a RADIUS attribute (dictionary type).
 */
public enum AttributeType {
    STRING,
    INTEGER,
    IPADDR,
    IPV6ADDR,
    DATE,
    OCTETS;
}
