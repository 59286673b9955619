/*
 * Lists the actions of the SORM2 module; the constant's name is the action string.
 */
package org.cyberix.ems.web.common.module.sorm2;

/**
 * Actions that the SORM2 module handles through handleAction; the name is the action string.
 */
public enum Sorm2ActionId {
    GET_STATUS;
}
