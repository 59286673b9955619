/*
 * Serializable request describing a CPE move: source and destination serial numbers, an optional
 * new type, a process id and a rewriteExistCpe flag. It only carries data and checks none of it.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Request to move a CPE to another serial number or type.
 */
public class ChangeObject implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceSerial;
    private String destSerial;
    private String newType;
    /**
     * Carried as text and passed through unchanged.
     */
    private String processId;
    /**
     * false until set.
     */
    private boolean rewriteExistCpe;

    public String getSourceSerial() {
        return sourceSerial;
    }

    public void setSourceSerial(String sourceSerial) {
        this.sourceSerial = sourceSerial;
    }

    public String getDestSerial() {
        return destSerial;
    }

    public void setDestSerial(String destSerial) {
        this.destSerial = destSerial;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public boolean isRewriteExistCpe() {
        return rewriteExistCpe;
    }

    public void setRewriteExistCpe(boolean rewriteExistCpe) {
        this.rewriteExistCpe = rewriteExistCpe;
    }

}
