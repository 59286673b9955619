/*
 * Filters incoming SNMP alerts for one device address and reports the result of a firmware file
 * operation to its GponNtpFirmwareUploadProcess. An alert whose message OID is in the success
 * group calls processFileOperationOkTrap, and one in the failure group calls
 * processFileOperationAlarmTrap. The file transfer OID is decided by the status carried in the
 * alert's third parameter. Alerts from other addresses or with other OIDs are ignored.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;

public class GponNtpFirmwareUploadTrapListener implements ActionListener {

    /**
     * Success and failure OIDs come in pairs per device family; each one below is matched against
     * the alert's message OID as a plain string.
     */
    public final String COPY_OPERATION_OK_TRAP_OID = "1.3.6.1.4.1.35265.3.36.54";
    public final String COPY_OPERATION_ALARM_TRAP_OID = "1.3.6.1.4.1.35265.3.35.54";
    
    public final String LTP_UPLOAD_SUCCESS_OID = "1.3.6.1.4.1.35265.1.22.100.2.20";
    public final String LTP_UPLOAD_FAILURE_OID = "1.3.6.1.4.1.35265.1.22.100.1.20";
    public final String LTP_REMOVE_SUCCESS_OID = "1.3.6.1.4.1.35265.1.22.100.2.25";
    public final String LTP_REMOVE_FAILURE_OID = "1.3.6.1.4.1.35265.1.22.100.1.25";
    
    public final String LTP16N_REMOVE_SUCCESS_OID = "1.3.6.1.4.1.35265.1.209.1000.1.12.1.2";
    public final String LTP16N_REMOVE_FAILURE_OID = "1.3.6.1.4.1.35265.1.209.1000.1.12.1.1";
    /**
     * Unlike the pairs above, this single OID carries both outcomes, and processFileTransferTrap
     * splits them by status.
     */
    public final String LTP16N_FILE_TRANSFER_OID = "1.3.6.1.4.1.35265.1.209.1000.1.7.1.1";
    
    private final String ip; // ip адрес устройства
    private final GponNtpFirmwareUploadProcess process;
    
    public GponNtpFirmwareUploadTrapListener(GponNtpFirmwareUploadProcess process, String ip) {
        this.process = process;
        this.ip = ip;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        LogWriter.alert.debug("Start. ip = %s", ip);

        try {
            if (event.getActionCommand().equals("alert")) {    
                LogWriter.alert.debug("its alert event");           
            
                SnmpAlert alert = (SnmpAlert)event.getSource();

                String sourceIp = alert.getSourceIp();
                String oidAlert = alert.getMessageOID();
                LogWriter.alert.debug("oidAlert %s" , oidAlert );
                
                // Only alerts whose source address compares equal to the device ip go on to the
                // OID checks.
                int ic = CommonTools.compareToWithNull(ip, sourceIp);
                
                if (ic == 0) {
                    LogWriter.alert.debug("IP найдено %s" , ip );
                    // Any of the four success OIDs reports success. Because the success group is
                    // tested first, an OID is never checked against the failure group once it
                    // matches here.
                    if (CommonTools.compareToWithNull(COPY_OPERATION_OK_TRAP_OID, oidAlert)==0 || CommonTools.compareToWithNull(LTP_UPLOAD_SUCCESS_OID, oidAlert)==0 || CommonTools.compareToWithNull(LTP_REMOVE_SUCCESS_OID, oidAlert)==0
                        || CommonTools.compareToWithNull(LTP16N_REMOVE_SUCCESS_OID, oidAlert)==0) {
                        LogWriter.alert.debug("GponNtpFirmwareUpload %s", alert.getMessage() );
                        process.processFileOperationOkTrap(alert);
                    }
                    else if (CommonTools.compareToWithNull(COPY_OPERATION_ALARM_TRAP_OID, oidAlert) ==0 || CommonTools.compareToWithNull(LTP_UPLOAD_FAILURE_OID, oidAlert)==0 || CommonTools.compareToWithNull(LTP_REMOVE_FAILURE_OID, oidAlert)==0
                        || CommonTools.compareToWithNull(LTP16N_REMOVE_FAILURE_OID, oidAlert)==0) {
                        LogWriter.alert.debug("GponNtpFirmwareUpload %s", alert.getMessage() );
                        process.processFileOperationAlarmTrap(alert);
                     }
                    else if (CommonTools.compareToWithNull(LTP16N_FILE_TRANSFER_OID, oidAlert)== 0) {
                       processFileTransferTrap(alert);                        
                    }
                }  
            }   
        } catch (Exception e) {
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }
        
        LogWriter.alert.debug("Finish");
    }
    
    private void processFileTransferTrap(SnmpAlert alert)
    {
        // Only a status equal to the number of OperationStatus.ok counts as success. Any other
        // value, including an in-progress one, is reported as a failure and ends the process's
        // wait.
        if( alert.getMessageParam3() == SnmpLtp16n.OperationStatus.ok.getNumber() ) {
            process.processFileOperationOkTrap(alert);
        } else {
            process.processFileOperationAlarmTrap(alert); 	
        }	
    }
}
