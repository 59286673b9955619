package org.cyberix.ems.web.common.syslog;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the syslog configuration command: the entry number and its settings.
 */
public class SyslogConfigFunction extends Function {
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
