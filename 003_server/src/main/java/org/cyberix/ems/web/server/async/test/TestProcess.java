/*
 * Simulates a long device task that reports through publish. It sets the step count to size, marks
 * itself WORKED, then sleeps delayMsec per step and publishes a timestamped text response for each
 * step. Once, at the midpoint, it also injects a LOCALE_ERROR response. The run ends with a
 * default response, with CANCELED on interruption or with FATAL_ERROR on any other failure, and it
 * always returns its process info. processResp adds incoming text to the process messages.
 */
package org.cyberix.ems.web.server.async.test;

import java.util.Date;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class TestProcess extends CyberixAsyncProcess<String, String> {

    private int size;
    private int delayMsec;
    
    public TestProcess(User user, String sessionId, int size, int delayMsec, int index) {
        // The index only makes up the fourth constructor argument, so index 1, as TestAsync
        // passes, gives "Device-1".
        super(user, sessionId, "Async test task for ", "Device-" + index, null);
        this.size = size;
        this.delayMsec = delayMsec;
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(() -> " --- Start - " + getInfo().getProcessName());
        
        setStepSize(size);
        setStatus(ProcessStatus.WORKED);
        
        int i = 0;
        try {
            // Cancellation is checked before each step, and a cancel breaks the loop without
            // throwing, so the default response is still published afterwards.
            for(; i < size && !isCancelled(); i++) {
                // Integer division picks the step: size 100 injects the error before step 50, size
                // 1 injects it before step 0, and size 0 never enters the loop.
                if (i == size/2){
                    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, new CyberixException("Some test error.")));
                }
                
                Thread.sleep(delayMsec);
                
                String str = "-" + i + ". Всего шагов: " + size +"; Пауза,мсек: " + delayMsec;
                publish(new AsyncResponse(ProcessStatus.RESPONSE, str, new Date()));
            }
            publish(new AsyncResponse());
        }catch(InterruptedException ie){
            // Thread.sleep throws InterruptedException when the thread is interrupted during a
            // pause, which turns the interruption into a CANCELED response.
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch(Exception e){
            LogWriter.l.error("error. process info = " + getInfo(), e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        
        LogWriter.l.debug(() -> " --- Finish - " + getInfo().getProcessName());
        
        return getInfo();
    }
    
    
    @Override
    public void processResp(String msg) {
        addMsg(msg);
    }

}
