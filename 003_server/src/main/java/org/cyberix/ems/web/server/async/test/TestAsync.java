/*
 * Runs a console exercise of the async process manager. main calls init, which registers two
 * sample processes, and then run, which reads the manager's info list ten times and logs each
 * entry. run then closes the manager. init has to come first so the list has entries, and the
 * close at the end of run is reached after a normal finish and after a logged exception alike.
 */
package org.cyberix.ems.web.server.async.test;

import java.util.Collection;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;

public class TestAsync implements Runnable {
    
    public static void main(String[] args) {
        LogWriter.l.debug(" - Start - ");
        TestAsync test = new TestAsync ();
        test.init ();
        test.run ();
        LogWriter.l.debug(" - Finish - ");
    }
    
    public void init (){
        try {
            AsyncProcessManager.getInstance().addProcess(new TestProcess (new User(new Role()), "192.168.26.73", 100, 1000, 1));
            AsyncProcessManager.getInstance().addProcess(new TestProcess2 (80, 1200));
        } catch(CyberixException elExc){
            LogWriter.l.error("Error add process : ", elExc);
        }
    }
    
    @Override
    public void run() {
        try {
            int ic = 10;
            for (int i = 0; i < ic; i++) {
                // The whole list is read again on every outer pass, so each pass logs the current
                // info of every registered process.
                Collection<ProcessInfo> list = AsyncProcessManager.getInstance().getAllInfo(null);
                for(ProcessInfo info : list) {
                    LogWriter.l.debug(" - ", i, " : ", info);
                    // The sleep sits inside the inner loop, so a pass takes 600 ms per listed
                    // process, and an empty list lets all ten passes finish at once.
                    Thread.sleep(600);
                }
            }
        } catch (Exception e) {
            LogWriter.l.error("err", e);
        }
        LogWriter.l.debug(" --- Start CLOSE - ");
        // This line runs after the try block, so the manager is closed even when the loop fails
        // with an exception.
        AsyncProcessManager.getInstance().close();
    }
    
}
