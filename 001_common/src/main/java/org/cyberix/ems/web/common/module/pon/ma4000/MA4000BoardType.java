/*
 * Names the two board types that the chassis code distinguishes.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

/**
 * Board types of the MA4000 chassis.
 */
public enum MA4000BoardType {
    PP4X,
    PLC8;
}
