/*
 * Three filter choices; OntFilterFunction uses ALL when none is set.
 */
package org.cyberix.ems.web.common.module.pon.common;

/**
 * Which not-active ONTs a list shows: all, only configured or only seen ones.
 */
public enum OntTypeStateFilter {
    ALL,
    CONFIGURED,
    UNCONFIGURED;
}
