/*
 * Stage outcomes that the alert listener passes to the firmware update process.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte.process;

public enum LteProcessFlag
    {
        UPDATE_OK,
        UPDATE_ERROR,
        SAVE_OK,
        SAVE_ERROR,
        DOWNLOAD_OK,
        DOWNLOAD_ERROR,
    }
