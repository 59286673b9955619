/*
 * Carries the session type and the CauseEnum of a device operation, both set by the constructor
 * and changeable through setters. Nothing is checked, so either may be null.
 */
package org.cyberix.ems.web.common.data;

/**
 * Context of a device operation: who asks and why.
 */
public class ProcessContext implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.session.EmsSessionType sessionType;
    /**
     * The initializer is always overwritten by the only constructor, which may store null.
     */
    private CauseEnum cause = CauseEnum.EmptyMessage;

    public ProcessContext(org.cyberix.ems.web.common.session.EmsSessionType sessionType, CauseEnum cause) {
        this.sessionType = sessionType;
        this.cause = cause;
    }

    public org.cyberix.ems.web.common.session.EmsSessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(org.cyberix.ems.web.common.session.EmsSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public CauseEnum getCause() {
        return cause;
    }

    public void setCause(CauseEnum cause) {
        this.cause = cause;
    }

}
