package org.cyberix.ems.web.common.obj;

/**
 * How much of a tree object a clone keeps.
 */
public enum EmsTreeCloneType {
    /** What the GUI client needs. */
    GUI,
    /** Everything. */
    TOTAL
}
