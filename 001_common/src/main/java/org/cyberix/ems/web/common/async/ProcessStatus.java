/*
 * Pairs each process status with its display text, which toString returns, and with a
 * ProcessStatusAction saying whether the status means running, complete or failed.
 */
package org.cyberix.ems.web.common.async;

/**
 * Statuses of an asynchronous process (and of its responses).
 */
public enum ProcessStatus {
    /**
     * Every status from WORKED through LOCALE_ERROR counts as progress, warnings and local errors
     * included.
     */
    WORKED("Worked", ProcessStatusAction.progress),
    TO_CONTINUE("To continue", ProcessStatusAction.progress),
    RESPONSE("Response", ProcessStatusAction.progress),
    WARN("Warning", ProcessStatusAction.progress),
    LOCALE_ERROR("Error", ProcessStatusAction.progress),
    FINISHED("Finished", ProcessStatusAction.complete),
    CANCELED("Canceled", ProcessStatusAction.complete),
    /**
     * A cancel with an error is failed, while a plain cancel is complete.
     */
    CANCELED_WITH_ERROR("Canceled with error", ProcessStatusAction.failed),
    FATAL_ERROR("Fatal error", ProcessStatusAction.failed);

    private final String name;
    private final ProcessStatusAction action;

    ProcessStatus(String name, ProcessStatusAction action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public ProcessStatusAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return name;
    }
}
