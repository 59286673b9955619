/*
 * Base runnable for the per-OLT work of a group ONT operation. run calls the subclass's
 * commandSpecificProcess once per pass. Each pass works on data and collects the ONTs to retry in
 * a fresh list, which becomes data for the next pass, with a pause between passes. The parent
 * process is shared by the runnables of all OLTs: it supplies cancellation, user and session, and
 * it receives success counts, published responses and the error flag.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;

/**
 * Work of a group ONT operation on one OLT, run in the thread pool of its GroupOntAsyncProcess.
 * The ONTs that failed with a retryable error are tried again, up to MAX_PASSES passes.
 */
public abstract class GroupOntDeviceProcess implements Runnable {

    /** Passes over the ONTs at most (the first and the retries). */
    protected static final int MAX_PASSES = 3;
    /** Pause before a retry pass, ms. */
    private static final long RETRY_PAUSE_MS = 5000;

    protected final SnmpObj snmpObj;
    protected final int processNumber;
    /**
     * Not final, because run replaces it with the retry list after every pass.
     */
    protected Collection<NodeOntLiteInfo> data;
    protected final Logger logger;
    protected final GroupOntAsyncProcess parentProcess;
    protected final String commandStr;
    protected final String name;

    public GroupOntDeviceProcess(SnmpObj snmpObj, int processNumber, Collection<NodeOntLiteInfo> data, Logger logger,
            GroupOntAsyncProcess parentProcess, String commandStr) {
        this.snmpObj = snmpObj;
        this.processNumber = processNumber;
        this.data = data;
        this.logger = logger;
        this.parentProcess = parentProcess;
        this.commandStr = commandStr;
        // For example, "RECONFIGURE_ONT_2 (name of the OLT)". A null snmpObj leaves empty
        // parentheses.
        this.name = commandStr + "_" + processNumber + " (" + (snmpObj == null ? "" : snmpObj.getName()) + ")";
    }

    /**
     * One pass over the ONTs of data; the ONTs to try again go to repeatData.
     */
    protected abstract void commandSpecificProcess(Collection<NodeOntLiteInfo> repeatData) throws CyberixException;

    @Override
    public void run() {
        // Stops after MAX_PASSES passes or when no ONTs are left. An ONT that always fails is
        // tried three times, with two 5 s pauses in between.
        for (int pass = 1; pass <= MAX_PASSES && data != null && !data.isEmpty(); pass++) {
            // Cancellation is checked only between passes, so a pass that has started finishes.
            if (parentProcess.isCancelled()) {
                return;
            }
            Collection<NodeOntLiteInfo> repeatData = new ArrayList<>();
            try {
                commandSpecificProcess(repeatData);
            } catch (CyberixException e) {
                logger.error("%s error: %s", name, e.getMessage());
                parentProcess.setHasSomeErrors();
                parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, name + ": " + e.getMessage()));
                return;
            } catch (Exception e) {
                logger.error(name + " error", e);
                parentProcess.setHasSomeErrors();
                parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, name + ": " + e));
                return;
            }
            // The retry list of this pass becomes the input of the next one.
            data = repeatData;
            // There is no pause after the last pass or when nothing is left to retry.
            if (!data.isEmpty() && pass < MAX_PASSES) {
                forcedSleep(RETRY_PAUSE_MS);
            }
        }
        // ONTs still failing after the last pass mark the parent as having errors. Null or empty
        // initial data never runs a pass and is not an error.
        if (data != null && !data.isEmpty()) {
            parentProcess.setHasSomeErrors();
        }
    }

    /** Sleeps without being cut short by an interrupt (the flag is kept). */
    protected void forcedSleep(long ms) {
        // The deadline is fixed once, so interrupts do not extend the total wait beyond ms.
        long end = System.currentTimeMillis() + ms;
        boolean interrupted = false;
        while (System.currentTimeMillis() < end) {
            try {
                // After an interrupt, sleeping resumes for the remaining time only. Math.max keeps
                // the argument at least 1 ms when the deadline is about to pass.
                Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            // Restores the interrupt flag that was swallowed during the loop, so code after the
            // sleep can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
