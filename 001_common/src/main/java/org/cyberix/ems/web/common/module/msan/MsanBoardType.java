/*
 * Six constants with no number or label attached, so only their names carry meaning.
 */
package org.cyberix.ems.web.common.module.msan;

/**
 * Board types of an MSAN chassis, as named in the "BoardType" parameter. MSAN is the chassis itself.
 */
public enum MsanBoardType {
    MSAN,
    PP4G3X,
    PP4X,
    FXS72,
    TMG16,
    SIP72;
}
