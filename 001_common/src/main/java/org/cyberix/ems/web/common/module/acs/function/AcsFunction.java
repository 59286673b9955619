/*
 * Base of the ACS request objects. Besides what Function holds, it carries the ACS daemon host and
 * port, the CPE hardware class, the CPE the request concerns and a creation timestamp. Subclasses
 * add only their own plain fields, so these five values are present on every ACS function.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Date;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;

/**
 * Base of the ACS functions: address of the ACS daemon, the hardware class and the CPE a command
 * is for, and when it was made.
 */
public class AcsFunction extends Function {
    private static final long serialVersionUID = 1L;
    private String acsHost;
    /**
     * Stays 0 until set; AcsObj.DEFAULT_PORT is not applied here.
     */
    private int acsPort;
    private CpeHwClass cpeClass;
    private CpeItem cpeItem;
    /**
     * Set to the time the object is built, and setCurrentDate can replace it. The Date is stored
     * and returned as is, not copied.
     */
    private Date currentDate = new Date();

    public String getAcsHost() {
        return acsHost;
    }

    public void setAcsHost(String acsHost) {
        this.acsHost = acsHost;
    }

    public int getAcsPort() {
        return acsPort;
    }

    public void setAcsPort(int acsPort) {
        this.acsPort = acsPort;
    }

    public CpeHwClass getCpeClass() {
        return cpeClass;
    }

    public void setCpeClass(CpeHwClass cpeClass) {
        this.cpeClass = cpeClass;
    }

    public CpeItem getCpeItem() {
        return cpeItem;
    }

    public void setCpeItem(CpeItem cpeItem) {
        this.cpeItem = cpeItem;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }
}
