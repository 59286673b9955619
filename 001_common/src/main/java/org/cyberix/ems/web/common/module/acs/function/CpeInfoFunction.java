/*
 * AcsFunction for moving one CPE's data to another CPE. The constructor takes the source and
 * target serials, which the setters may change later. processId, rewriteExistCpe and useMoveOnt
 * are extra options; the id is null and the flags are false until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that moves the data of one CPE (source serial) to another (target serial).
 */
public class CpeInfoFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String sourceSerial;
    private String targetSerial;
    private String processId;
    /**
     * Both flags start false until their setters are called.
     */
    private boolean rewriteExistCpe;
    private boolean useMoveOnt;

    /**
     * No no-argument constructor is declared, so every instance names both serials when it is
     * built, though either may be null.
     */
    public CpeInfoFunction(String sourceSerial, String targetSerial) {
        this.sourceSerial = sourceSerial;
        this.targetSerial = targetSerial;
    }

    public String getSourceSerial() {
        return sourceSerial;
    }

    public void setSourceSerial(String sourceSerial) {
        this.sourceSerial = sourceSerial;
    }

    public String getTargetSerial() {
        return targetSerial;
    }

    public void setTargetSerial(String targetSerial) {
        this.targetSerial = targetSerial;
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

    public boolean isUseMoveOnt() {
        return useMoveOnt;
    }

    public void setUseMoveOnt(boolean useMoveOnt) {
        this.useMoveOnt = useMoveOnt;
    }
}
