/*
 * Lists the kinds of ESR that a search accepts.
 */
package org.cyberix.ems.web.common.module.esr;

/**
 * Which ESR routers a search accepts: plain ESR (not BRAS), BRAS, OTT service providers, or any ESR within the search radius.
 */
public enum SearchEsr {
    esr,
    bras,
    ottSp,
    radius;
}
