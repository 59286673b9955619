/*
 * Advances one step each time published responses are handled. The background loop waits on
 * waitObj, publishes one numbered response and waits again. process handles each batch of chunks:
 * it adds every message with the current progress, increments progress, and then wakes the loop.
 * The two sides take turns through the shared notified flag and the worked flag, and process
 * clears worked when a FINISHED response arrives, which lets the loop end.
 */
package org.cyberix.ems.web.server.async.test;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class TestStepProcess extends CyberixAsyncProcess<String, String> {

    /**
     * Written by process and read by the background loop; only a FINISHED response sets it to
     * false.
     */
    private boolean worked = true;
    private final Object waitObj = new Object();
    private boolean notified = false;
    
    public TestStepProcess(User user, String sessionId, int stepSize) {
        super(user, sessionId, "Async test task", "TestStepProcess", null);
        // Both constructors set the step size up front, and the second one lets the caller choose
        // the group and process names instead of the fixed ones.
        setStepSize(stepSize);
    }
    
    public TestStepProcess(User user, String groupName, String processName, String sessionId, int stepSize) {
        super(user, sessionId, groupName, processName, null);
        setStepSize(stepSize);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(() -> " --- Start - " + getInfo().getProcessName());
        
        setStatus(ProcessStatus.WORKED);
        
        int i = 1;
        try {
            // Each pass blocks until process() notifies waitObj; the notified flag remembers a
            // notify sent before the wait starts.
            while (worked && !isCancelled()){
                synchronized (waitObj){
                    while (!notified) waitObj.wait();
                    // Resetting the flag here makes the next pass wait for a fresh notify instead
                    // of running straight through.
                    notified = false;
                }
                final String str = "-" + i + ". Test process";
                i++;
                // A FINISHED chunk handled during the wait has already cleared worked, so nothing
                // more is published, the loop exits and the default response follows.
                if (worked) publish(new AsyncResponse(ProcessStatus.RESPONSE, str, new Date()));
            }
            publish(new AsyncResponse());
        }catch(InterruptedException ie){
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch(Exception e){
            LogWriter.l.error((Supplier<?>) () -> "error. process info = " + getInfo(), e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        
        LogWriter.l.debug(() -> " --- Finish - " + getInfo().getProcessName());
        
        return getInfo();
    }

    @Override
    protected void process(List<AsyncResponse<String>> chunks) {
        for(AsyncResponse<String> response : chunks){
            if (response.getType() == ProcessStatus.FINISHED) worked = false;
            // For example, with progress 3 the message becomes "<msg> -- 3" and progress moves to
            // 4, so progress counts every handled response.
            addMsg(response.getMsg() + " -- " + getProgress());
            setProgress(getProgress()+1);
        }
        // The notify is sent once per batch, not once per response, so several chunks handled
        // together release the loop for only one step.
        synchronized (waitObj){
            notified = true;
            waitObj.notify();
        }
    }
    
    @Override
    public void processResp(String msg) {
        addMsg(msg);
    }
    
}
