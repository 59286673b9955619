/*
 * Carries the parameters of a syslog configuration command on top of what SlotFunction holds: a
 * container text and the number of the syslog entry it works on. Both are plain fields with no
 * checks, and the number stays 0 until set.
 */
package org.cyberix.ems.web.common.syslog;

import org.cyberix.ems.web.common.command.SlotFunction;

/**
 * Function of the syslog configuration command: the entry number and its settings, and the slot
 * of the chassis whose configuration the change is committed in (AUTOCOMMIT_IF_NEEDED).
 */
public class SyslogConfigFunction extends SlotFunction {
    private static final long serialVersionUID = 1L;

    private String container;
    private int syslogConfigNumber;

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public int getSyslogConfigNumber() {
        return syslogConfigNumber;
    }

    public void setSyslogConfigNumber(int syslogConfigNumber) {
        this.syslogConfigNumber = syslogConfigNumber;
    }
}
