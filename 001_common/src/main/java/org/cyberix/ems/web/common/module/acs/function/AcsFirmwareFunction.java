/*
 * AcsFunction with one extra field, the FirmwareInfo to add or edit; it stays null until setFwItem
 * is called.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;

/**
 * ACS function that adds or edits a firmware.
 */
public class AcsFirmwareFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private FirmwareInfo fwItem;

    public FirmwareInfo getFwItem() {
        return fwItem;
    }

    public void setFwItem(FirmwareInfo fwItem) {
        this.fwItem = fwItem;
    }
}
