/*
 * Carries no firmware file or server fields, so the class is the only thing that marks this
 * request.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Updates a group of devices to the firmware marked actual for their type.
 */
public class UpdateFirmwareToActualGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public UpdateFirmwareToActualGroupFunction() {
    }
}
