package org.cyberix.ems.web.server.async.test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Forwards "alert" action events to the test process.
 */
public class TestUpdateOntFwAsyncSubscriberListener implements ActionListener {

    private TestUpdateOntFwAsyncProcess processTest;
    
    public TestUpdateOntFwAsyncSubscriberListener(TestUpdateOntFwAsyncProcess processTest) {
        this.processTest = processTest;
    }
    

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // A null command throws here and is logged by the catch, as is a source that is not an
            // AlertCyberix.
            if (event.getActionCommand().equals("alert")) {
                AlertCyberix alert = (AlertCyberix) event.getSource();
                
                // Any alert reports the finish, which ends the wait.
                processTest.processTrap(alert, true, false);
            }
        } catch (Exception e) {
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }
    }

}
