/*
 * Two constants, r0 and r1, with no attached number.
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

/**
 * Fast BSS transition key holder kind (R0 or R1).
 */
public enum KeyHolderType {
    r0,
    r1;
}
