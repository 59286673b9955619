/*
 * Carries a map from each MA4000 board type to its default firmware object for one command.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.HashMap;
import java.util.Map;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.fw.FirmwareObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;

/**
 * Sets the default firmware of each MA4000 board type.
 */
public class FirmwareFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty HashMap, so the getter returns null only after setFwDefaultList(null).
     * The setter keeps the caller's map instead of copying it.
     */
    private Map<MA4000BoardType, FirmwareObj> fwDefaultList = new HashMap<>();

    public FirmwareFunction() {
    }

    public Map<MA4000BoardType, FirmwareObj> getFwDefaultList() {
        return fwDefaultList;
    }

    public void setFwDefaultList(final Map<MA4000BoardType, FirmwareObj> fwDefaultList) {
        this.fwDefaultList = fwDefaultList;
    }
}
