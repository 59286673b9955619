/*
 * Waits for an alert to end a test update. doInBackground registers a
 * TestUpdateOntFwAsyncSubscriberListener with the server alert subscriber, publishes one response
 * message, and then waits on waitTrapObj until updateSuccess or updateError is set or the process
 * is cancelled. The listener calls processTrap, which sets a flag, publishes FINISHED on success
 * and wakes the wait. myNotify wakes the wait without setting a flag, so the loop re-checks
 * cancellation. The finally block removes the listener whatever the outcome.
 */
package org.cyberix.ems.web.server.async.test;

import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class TestUpdateOntFwAsyncProcess extends CyberixAsyncProcess<String, String> {
    
    /**
     * Used only as the step size set in the constructor.
     */
    private final int STEP_SIZE = 1000;
    private final Object waitTrapObj = new Object();
    
    private int MIN_WAIT = 1; //минут
    /**
     * Computed once at field initialisation: 1 minute gives 1*60*1000 = 60000 ms, so a later
     * change to MIN_WAIT does not alter it.
     */
    private int trapWaitMsec = MIN_WAIT*60*1000;
    
    private boolean updateSuccess = false;
    private boolean updateError = false;

    public TestUpdateOntFwAsyncProcess(User user, String sessionId){
        super(
                user,
                sessionId,
                Msg.getMessage("system.panel.async_process.test.title", Convert.getEuroDateTimeSSS(new Date())),
                null
        );

        setStepSize(STEP_SIZE);
    }
    
    @Override
    public void processResp(String object) {
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        TestUpdateOntFwAsyncSubscriberListener alertListenerTest = null;
        
        LogWriter.l.debug("Start : %s", getInfo().getProcessName());
        LogWriter.l.debug("Step size : %d", getStepSize());

        setStatus(ProcessStatus.WORKED);
        
        try {
            // The flags are reset at the start of each run, so a result left from an earlier run
            // cannot end the wait at once.
            updateSuccess = false;
            updateError = false;
            
            alertListenerTest = new TestUpdateOntFwAsyncSubscriberListener(this);
            ServerAlertSubscriber.getInstance().addActionListener(alertListenerTest);
            
            String response = Msg.getMessage("system.panel.async_process.test.response");
            publish(new AsyncResponse(ProcessStatus.RESPONSE, response, new Date()));

            LogWriter.l.debug(" --- wait trap = %d ms", trapWaitMsec);
            // Each wait returns after at most 60000 ms, so cancellation is noticed within a minute
            // even without a notify, while a timeout alone only repeats the loop.
            while(!updateError && !updateSuccess && !isCancelled()){
                synchronized (waitTrapObj){
                    waitTrapObj.wait(trapWaitMsec);
                }
            }
        } catch (InterruptedException inExc) {
            // Interruption is only logged here, and no CANCELED response is published, unlike the
            // other test processes.
            LogWriter.l.debug("process is interrupted ", inExc);
        } catch(Exception e){
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e), new Date()));
        } finally {
            // удалим подписку снятия тревог
            ServerAlertSubscriber.getInstance().removeActionListener(alertListenerTest);
        }
        LogWriter.l.debug("Finish");
        
        return getInfo();
    }
    
    /**
     * finishFlag is checked first, so when both flags are true only the success path runs, and
     * with neither flag set the call changes nothing and the wait goes on.
     */
    public void processTrap(AlertCyberix alert, boolean finishFlag, boolean failFlag){
        String msg = alert.getMessage();
        LogWriter.l.debug("processTrap: %s; finish=%s; fail=%b", msg, finishFlag, failFlag);
        if (finishFlag){
            publish(new AsyncResponse(ProcessStatus.FINISHED, msg, new Date()));
            // The flag is set before the notify, so the woken loop sees it on its re-check and
            // exits.
            updateSuccess = true;
            synchronized (waitTrapObj){
                waitTrapObj.notify();
            }
        } else if (failFlag){
            // The failure path publishes nothing, so it only ends the wait, and the run closes
            // with the "Finish" log and the returned info.
            updateError = true;
            synchronized (waitTrapObj){
                waitTrapObj.notify();
            }
        }
    }
   
    @Override
    public boolean isHasTrapListener(){ return true; }
   
    @Override
    public void myNotify(){
        synchronized (waitTrapObj){
            waitTrapObj.notify();
        }
    }
   
}
