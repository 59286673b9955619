/*
 * AcsFunction for adding or deleting an object instance on a CPE. action names the operation,
 * paramPath and parentParamPath name the object and its parent, and cmdStartDate holds a time set
 * by the caller. All fields are plain and stay null until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Date;

/**
 * Function that adds or deletes an object instance (path) on a CPE.
 */
public class CpeAddDelParamFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String action;
    private String paramPath;
    private String parentParamPath;
    /**
     * Kept apart from the inherited currentDate, which is filled when the object is built; this
     * one stays null unless it is set.
     */
    private Date cmdStartDate;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParamPath() {
        return paramPath;
    }

    public void setParamPath(String paramPath) {
        this.paramPath = paramPath;
    }

    public String getParentParamPath() {
        return parentParamPath;
    }

    public void setParentParamPath(String parentParamPath) {
        this.parentParamPath = parentParamPath;
    }

    public Date getCmdStartDate() {
        return cmdStartDate;
    }

    public void setCmdStartDate(Date cmdStartDate) {
        this.cmdStartDate = cmdStartDate;
    }
}
