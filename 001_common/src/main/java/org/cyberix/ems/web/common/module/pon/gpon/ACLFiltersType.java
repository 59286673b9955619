/*
 * Two kinds of rule: match on the destination IP address or on the destination MAC address.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

/**
 * Match field of a PLC access-list filter rule.
 */
public enum ACLFiltersType {
    ipDA,
    macDA;
}
