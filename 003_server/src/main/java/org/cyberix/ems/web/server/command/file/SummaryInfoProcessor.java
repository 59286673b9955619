package org.cyberix.ems.web.server.command.file;

import java.util.List;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.oltList.DeviceSummaryInfoCommander;

/**
 * Process for get summary information for group of group operations
 */
public class SummaryInfoProcessor extends Thread {
    /**
     * The system object
     */
    private SnmpObj snmpObj;
    /**
     * List for build response string
     */
    private List<String> sumInfo;
    /**
     * List for building response messages to console
     */
    private List<AsyncResponse> asyncResponses;
    /**
     * User who calls commander
     */
    private User user;
    /**
     * Type of session started the commander
     */
    private EmsSessionType sessionType;

    /**
     * Constructs a new SummaryInfoProcessor for print summary information for object 
     * @param snmpObj - the system object
     * @param processNumber - the number of processing object
     * @param sb - List for build response string
     * @param asyncResponses - List for building response messages to console
     * @param user - User who calls commander
     * @param sessionType - Type of session started the commander
     */
    public SummaryInfoProcessor(SnmpObj snmpObj, int processNumber, List<String> sb, List<AsyncResponse> asyncResponses, 
            User user, EmsSessionType sessionType){
        this.snmpObj = snmpObj;
        this.sumInfo = sb;
        this.asyncResponses = asyncResponses;
        this.user = user;
        this.sessionType = sessionType;
    }
    
    /**
     * Get summary information for the device and print respose to console
     */
    @Override
    public void run(){
        StringBuilder sb = new StringBuilder(1000);
        
        // The header goes in before the try, so a failed device still shows up in the combined
        // output under its own name.
        sb.append("----------------------( ").append(snmpObj.getName()).append(" )---------------------------------\n");
        
        try {
            StringBuilder sumI = DeviceSummaryInfoCommander.getSummaryInfo(snmpObj, user.getRole(), sessionType);
            
            // A null summary leaves only the header and the blank lines for this device.
            if (sumI != null)
                sb.append(sumI);
            
            sb.append("\n\n");
            String respMsg = Msg.getMessage("gui.groupOperations.summaryinfo.process.progress", 
                new Object[] {snmpObj.getName()});
            // The progress message is sent only after the summary has been appended. Failures send
            // a WARN response instead.
            asyncResponses.add(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
            
        }catch (Exception e) {
            LogWriter.l.error("err", e);
            String nameT = "";
            if (snmpObj != null)
                nameT = snmpObj.getName();
            asyncResponses.add(new AsyncResponse(ProcessStatus.WARN, 
                    Convert.concatObj(new Object[]{Msg.getMessage("system.server.error.system"), " : ", nameT})));
        }finally {
            // Runs after both success and failure. The header was added before the try, so the
            // buffer is never empty here and every device adds its block to the caller's list,
            // even when its summary failed.
            if (sb.length() > 0)
                sumInfo.add(sb.toString());
        }
    }
    
}
