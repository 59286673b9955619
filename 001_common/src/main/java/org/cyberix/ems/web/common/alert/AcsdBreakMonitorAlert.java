/*
 * A change alert that carries one AcsdStatusInfo to the GUI. The field is final and set only in
 * the constructor.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.module.acs.obj.AcsdStatusInfo;

/**
 * Change notice to the GUI carrying acsdStatus.
 */
public class AcsdBreakMonitorAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final AcsdStatusInfo acsdStatus;

    public AcsdBreakMonitorAlert(AcsdStatusInfo acsdStatus) {
        this.acsdStatus = acsdStatus;
    }

    public AcsdStatusInfo getAcsdStatus() {
        return acsdStatus;
    }
}
