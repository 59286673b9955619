/*
 * Groups process statuses into progress, complete and failed; ProcessStatus.getAction returns one
 * of these.
 */
package org.cyberix.ems.web.common.async;

/**
 * What a process status means for its life: still running, done, or failed.
 */
public enum ProcessStatusAction {
    progress,
    complete,
    failed;
}
