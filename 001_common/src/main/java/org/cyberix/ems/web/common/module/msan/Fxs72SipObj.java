/*
 * Adds nothing to MsanSlotObj beyond its own type, which marks the board kind.
 */
package org.cyberix.ems.web.common.module.msan;

/**
 * An FXS72 SIP subscriber board of an MSAN.
 */
public class Fxs72SipObj extends MsanSlotObj {
    private static final long serialVersionUID = 1L;
}
