/*
 * Adds nothing to MsanSlotObj; the subclass type alone marks the board kind.
 */
package org.cyberix.ems.web.common.module.msan;

/**
 * A TMG16 trunk gateway board of an MSAN.
 */
public class Tmg16Obj extends MsanSlotObj {
    private static final long serialVersionUID = 1L;
}
