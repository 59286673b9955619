/*
 * Request object for reading CPE parameters. It holds a collection of parameter names, a flag that
 * picks the attribute read instead of the value read, and a flag that asks for command
 * information. It also holds a timeout and a start date.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;
import java.util.Date;

/**
 * Function that reads parameters (values, or attributes when useGpa) from a CPE.
 */
public class GetParamsFromDeviceFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<String> paramNames;
    private boolean useGpa;
    private boolean needCmdInfo;
    /**
     * Defaults to 30 when setGpvTimeout is never called; zero or negative values are stored
     * unchanged.
     */
    private int gpvTimeout = 30;
    /**
     * Kept by reference, so changing the Date object afterwards changes this request too.
     */
    private Date cmdStartDate;

    public Collection<String> getParamNames() {
        return paramNames;
    }

    public void setParamNames(Collection<String> paramNames) {
        this.paramNames = paramNames;
    }

    public boolean isUseGpa() {
        return useGpa;
    }

    public void setUseGpa(boolean useGpa) {
        this.useGpa = useGpa;
    }

    public boolean needCmdInfo() {
        return needCmdInfo;
    }

    public void setNeedCmdInfo(boolean needCmdInfo) {
        this.needCmdInfo = needCmdInfo;
    }

    public int getGpvTimeout() {
        return gpvTimeout;
    }

    public void setGpvTimeout(int gpvTimeout) {
        this.gpvTimeout = gpvTimeout;
    }

    public Date getCmdStartDate() {
        return cmdStartDate;
    }

    public void setCmdStartDate(Date cmdStartDate) {
        this.cmdStartDate = cmdStartDate;
    }
}
