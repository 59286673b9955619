/*
 * Describes one diagnostics command on a CPE: its id, the CPE id, the diagnostics kind fixed at
 * construction and a raw int state. It also holds the CpeEditorType owner with a user name, plus
 * start and end times. The owner can be set either as a constant or by its stored number, which
 * goes through CpeEditorType.getByNumber.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;
import java.util.Date;

/**
 * A diagnostics command (e.g. IP ping) run on a CPE.
 */
public class DiagnosticsCommandInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long cpeId;
    /**
     * Set by the only constructor, so every instance has a kind unless null is passed.
     */
    private ACSDiagType dType;
    /**
     * A plain int rather than an ACSDiagState, so any number is accepted.
     */
    private int dState;
    private CpeEditorType owner;
    private String user;
    private Date timeStart;
    private Date timeEnd;

    public DiagnosticsCommandInfo(ACSDiagType dType) {
        this.dType = dType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCpeId() {
        return cpeId;
    }

    public void setCpeId(long cpeId) {
        this.cpeId = cpeId;
    }

    public ACSDiagType getDType() {
        return dType;
    }

    public void setDType(ACSDiagType dType) {
        this.dType = dType;
    }

    public int getDState() {
        return dState;
    }

    public void setDState(int dState) {
        this.dState = dState;
    }

    public CpeEditorType getOwner() {
        return owner;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Date getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Date timeStart) {
        this.timeStart = timeStart;
    }

    public Date getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(Date timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setOwner(CpeEditorType owner) {
        this.owner = owner;
    }

    /** Sets the owner by its stored number. */
    public void setOwner(int owner) {
        // Unknown numbers such as 0 or 5 leave the owner null rather than failing.
        this.owner = CpeEditorType.getByNumber(owner);
    }
}
