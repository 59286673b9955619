/*
 * Carries the ids of the processes a Function acts on, plus a step size, as serializable request
 * data; it only stores and returns what is set on it.
 */
package org.cyberix.ems.web.common.async;

/**
 * Function over asynchronous processes (by id), or a test process.
 */
public class AsyncProcessFunction extends org.cyberix.ems.web.common.command.Function {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the collection passed in is stored by reference.
     */
    private java.util.Collection<Integer> processIdList;
    private int stepSize;

    public java.util.Collection<Integer> getProcessIdList() {
        return processIdList;
    }

    public void setProcessIdList(java.util.Collection<Integer> processIdList) {
        this.processIdList = processIdList;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

}
