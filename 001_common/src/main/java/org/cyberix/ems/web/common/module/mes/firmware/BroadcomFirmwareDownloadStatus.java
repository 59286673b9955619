/*
 * Maps download state codes 1 to 5 to constants and tags each with in-progress, failed and
 * finished flags, so callers can test a state without listing codes.
 */
package org.cyberix.ems.web.common.module.mes.firmware;

/**
 * State of a firmware download on a Broadcom based switch.
 */
public enum BroadcomFirmwareDownloadStatus {
    /**
     * At most one flag is true per state; NOT_INITIATED has none, so it counts as neither running
     * nor done.
     */
    NOT_INITIATED(1, false, false, false),
    IN_PROGRESS(2, true, false, false),
    WRITING_TO_FLASH(3, true, false, false),
    FINISHED(4, false, false, true),
    FAILED(5, false, true, false);

    private final int number;
    private final boolean inProgress;
    private final boolean failed;
    private final boolean finished;

    BroadcomFirmwareDownloadStatus(int number, boolean inProgress, boolean failed, boolean finished) {
        this.number = number;
        this.inProgress = inProgress;
        this.failed = failed;
        this.finished = finished;
    }

    public int getNumber() {
        return number;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The state with this number, or null. */
    public static BroadcomFirmwareDownloadStatus getByNumber(int number) {
        // e.g. 3 gives WRITING_TO_FLASH, which reports in progress; 6 gives null.
        for (BroadcomFirmwareDownloadStatus v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
