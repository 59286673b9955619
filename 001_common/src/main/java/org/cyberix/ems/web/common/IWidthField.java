/*
 * Two getters only; implementers give the column name and a float width.
 */
package org.cyberix.ems.web.common;

/**
 * A table column: its name and width.
 */
public interface IWidthField {
    String getName();

    /** Relative width of the column. */
    float getWidth();

}
