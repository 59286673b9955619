/*
 * Listens for alert events and passes the outcome of a file operation on one device to the waiting
 * firmware update process. Each event with the "alert" command is cast to an OidAlert. Only alerts
 * whose source address compares equal to the stored ip are considered, and their message OID is
 * checked against the finished, failed and canceled file notifications from FileManagerOids.
 * Finished calls trapWaitOk on the process, while failed and canceled both call trapWaitError with
 * the same localized message built from the alert text.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.snmp4j.smi.OID;

public class EsrFirmwareUpdateSubscriberListener implements ActionListener{
    
    private String ip; // ip адрес устройства
    private EsrFirmwareUpdateProcess process;
    
	public EsrFirmwareUpdateSubscriberListener (EsrFirmwareUpdateProcess process, String ip) {
	    this.process = process;
		this.ip = ip;
	}
	
    @Override
    public void actionPerformed(ActionEvent event) {
    	LogWriter.alert.debug("Start. ip = %s", ip);
	
	    try {
	        if (event.getActionCommand().equals("alert")) {    	
				LogWriter.alert.debug("its alert event");			
			
			    OidAlert alert = (OidAlert)event.getSource();
	
	            String sourceIp = alert.getSourceIp();
	            // A null message OID stays null and matches none of the three notifications below,
	            // because equals returns false for a null argument.
	            OID oidAlert = alert.getMessageOID() != null ? new OID(alert.getMessageOID()) : null;
	            
	            int ic = CommonTools.compareToWithNull(ip, sourceIp);
	            
	            if (ic == 0) {
	                final OID finishedFileOperation = FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished");
	                final OID failedFileOperation = FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFailed");
	                final OID canceledFileOperation = FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationCanceled");
	                
	                if (finishedFileOperation.equals(oidAlert)) {
	                    process.trapWaitOk();
	                } else if (failedFileOperation.equals(oidAlert)) {
	                    process.trapWaitError(Msg.getMessage("gui.tab.esr.firmware.updatefailed", alert.getMessage()));
	                } else if (canceledFileOperation.equals(oidAlert)) {
	                    process.trapWaitError(Msg.getMessage("gui.tab.esr.firmware.updatefailed", alert.getMessage()));
	                }
	            }
	        }	
	    } catch (Exception e) {
	        // Any Exception, such as a failed cast of the event source, is only logged here, so
	        // none leaves actionPerformed.
	        LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
	    }
		
		LogWriter.alert.debug("Finish");
    }
}
