/*
 * Lists the three modes an auto-update entry can be in; notAvailable is the starting mode of
 * GponOntFirmwareAutoUpdateInfo.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ontFirmware;

/**
 * Mode of an ONT firmware auto-update entry.
 */
public enum GponOntFirmwareAutoUpdateEntryMode {
    notAvailable,
    enabled,
    disabled;
}
