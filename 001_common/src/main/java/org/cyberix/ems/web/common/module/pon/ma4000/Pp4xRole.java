/*
 * Gives a PP4X unit's stack role; callers use NA when the role is not known.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

/**
 * Role of a PP4X unit in the stack; NA means not known or not applicable.
 */
public enum Pp4xRole {
    MASTER,
    SLAVE,
    NA;
}
