/*
 * One name and value pair tied to a command by cmdId. The name is given at construction, while
 * cmdId stays 0 and value stays null until set.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;

/**
 * One named result (or setting) value of a diagnostics command.
 */
public class DiagnosticsDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IpPingInfo.setCmdId overwrites this for each entry it holds.
     */
    private long cmdId;
    private String name;
    private String value;

    public DiagnosticsDataInfo(String name) {
        this.name = name;
    }

    public long getCmdId() {
        return cmdId;
    }

    public void setCmdId(long cmdId) {
        this.cmdId = cmdId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
