/*
 * Simulates a node synchronisation run. Every delayMsec it publishes the step index as text, for
 * up to size steps unless cancelled, and then publishes a summary line and a default response.
 * Interruption publishes CANCELED and any other failure FATAL_ERROR, and in every case the process
 * info is returned. Unlike TestProcess, it sets neither a step size nor a status before the loop.
 */
package org.cyberix.ems.web.server.async.test;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class TestProcess2 extends CyberixAsyncProcess<String, Function> {

    private int size;
    private int delayMsec;
    
    public TestProcess2(int size, int delayMsec) {
        // The user and session string are fixed here, and this four-argument super form passes a
        // single title and no separate process name.
        super(new User(new Role()), "192.168.26.65", "(ТЕСТ) Синхронизация узла 'Центральный район'", null);
        this.size = size;
        this.delayMsec = delayMsec;
    }
    
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug("Start process = ", getInfo().getProcessName());
        
        int i = 0;
        try {
            for(; i < size && !isCancelled(); i++) {
                Thread.sleep(delayMsec);
                // Each response carries only the index, so TestAsync's size 80 publishes "0" to
                // "79".
                publish(new AsyncResponse(Integer.toString(i)));
            }
            // The count shown is size+1, which is 81 for size 80, and it does not depend on how
            // many steps ran before a cancel.
            final String str =  "Синхронизировано " + (size+1) + " обьектов.";
            publish(new AsyncResponse(str));
            publish(new AsyncResponse());

        } catch(InterruptedException ie){
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch(Exception e){
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        LogWriter.l.debug("Finish process = ", getInfo().getProcessName());
        return getInfo();
    }
    
    @Override
    public void processResp(String object) {
        addMsg(object);
    }
}
