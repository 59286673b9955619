/*
 * Flags held in a PropItem's EnumSet and reached through addFlag and hasFlag.
 */
package org.cyberix.ems.web.common;

/**
 * Flags of a parameter read from a template.
 */
public enum PropItemFlag {
    cpeOption,
    definedByTemplate,
    readOnly,
    hidden;
}
