/*
 * Plain serializable bean holding three long counters that start at 0. The setters overwrite the
 * values rather than add to them, so whoever fills it must keep the running totals itself.
 */
package org.cyberix.ems.web.common.alert;

import java.io.Serializable;

/**
 * Counters of alert handling kept by a GUI session and sent with its ping: alerts received,
 * alerts that could not be processed, and alerts for which the GUI had no handler.
 */
public class AlertGuiStatistic implements Serializable {
    private static final long serialVersionUID = 1L;

    private long receivedCount;
    private long wrongCount;
    private long noHandler;

    public long getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(long receivedCount) {
        this.receivedCount = receivedCount;
    }

    public long getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(long wrongCount) {
        this.wrongCount = wrongCount;
    }

    public long getNoHandler() {
        return noHandler;
    }

    public void setNoHandler(long noHandler) {
        this.noHandler = noHandler;
    }

    @Override
    public String toString() {
        // For example, 10 received, 1 wrong and 2 without a handler print as "[AlertGuiStatistic:
        // received = 10; wrong = 1; no handler = 2]".
        return "[AlertGuiStatistic: received = " + receivedCount + "; wrong = " + wrongCount + "; no handler = "
                + noHandler + "]";
    }
}
