/*
 * One method, getLabel, returning the display text, with no default implementation.
 */
package org.cyberix.ems.web.common;

/**
 * An item with a label shown to the user.
 */
public interface ILabel {
    String getLabel();

}
