/*
 * Holds one copy history row of a switch as a serializable bean: row index, operation state, bytes
 * transferred so far and an error message as text.
 */
package org.cyberix.ems.web.common.module.mes.firmware;

import java.io.Serializable;

/**
 * One row of the copy history of a switch (a firmware download).
 */
public class FirmwareHistoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    /**
     * An enum value that stays null until set.
     */
    private HistoryOperationState operationState;
    /**
     * An int, so a count above Integer.MAX_VALUE can't be held here.
     */
    private int bytesTransferred;
    /**
     * Text as given; null when no error message was set.
     */
    private String errorMessage;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public HistoryOperationState getOperationState() {
        return operationState;
    }

    public void setOperationState(HistoryOperationState operationState) {
        this.operationState = operationState;
    }

    public int getBytesTransferred() {
        return bytesTransferred;
    }

    public void setBytesTransferred(int bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Prints all four fields; an unset state or message prints as null.
        return "FirmwareHistoryInfo{"
                + "index=" + index
                + ", operationState=" + operationState
                + ", bytesTransferred=" + bytesTransferred
                + ", errorMessage=" + errorMessage + "}";
    }
}
