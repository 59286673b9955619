/*
 * Lets callers handle action enums through one type. Every enum already provides name().
 */
package org.cyberix.ems.web.common.action;

/**
 * Marks the enums whose constants name command actions.
 */
public interface ActionEnum {
    String name();

}
