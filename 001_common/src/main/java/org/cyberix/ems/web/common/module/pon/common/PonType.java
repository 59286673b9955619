/*
 * Three technologies, one of which each device subclass returns from PonDeviceObj.getPonType.
 */
package org.cyberix.ems.web.common.module.pon.common;

/**
 * PON technology of a device; SLOTS is a chassis whose slots carry the PON boards.
 */
public enum PonType {
    GPON,
    GePON,
    SLOTS;
}
