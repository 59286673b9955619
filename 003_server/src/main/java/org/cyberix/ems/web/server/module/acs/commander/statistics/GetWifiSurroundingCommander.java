/*
 * Runs a neighbouring-WiFi scan on one CPE through the ACS command queue in three phases, each
 * using the same cycle: add a command with CpeCommandsQueueStorage.addCommand, kick the device,
 * poll the request by id, then delete it. Phase 1 writes "Requested" to the diagnostic state
 * parameter. Phase 2 reads that parameter through guaranteedRequest until it reads "Completed".
 * Phase 3 fetches the Result subtree, and parseResult turns its parameter pairs into one
 * RGWifiSurroundingInfo per entry, which becomes the response parameter. A failure in any phase
 * throws CyberixException with a localized message.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.RGWifiSurrounding.RGWifiSurroundingInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CmdStatus;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetWifiSurroundingCommander extends AcsCommander
{
    /**
     * Full parameter path that phase 1 writes and phase 2 reads back.
     */
    private final String diagState	= "InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.DiagnosticsState";
    
    
    @Override
    public void handle(Command command, Response response, Logger log)  throws CyberixException
    {
	LinkedList<String> params     = new LinkedList<String>();
    Collection<ParamPair> result  = null;
    CommandState cs    = null;
    CmdStatus cmdStatus = null;
    
	long requestId = 0;
    
	AcsFunction function = (AcsFunction)command.getFunction();
    CpeItem cpe          = function.getCpeItem();
    String method;
    String cmdDescr;
    // Phase 1 budget: up to 10 polls, one second apart.
    int retries = 10;
    boolean doLoop = true;
    
    //phase 1: Set InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.DiagnosticsState = "Requested"
    method   = AcsCommandTools.createSPVcmd(diagState, "Requested");
    cmdDescr = AcsCommandTools.createSPVdesc(diagState, "Requested");
	
	requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, command.getUser(), log);

	CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(),
			                             requestId, command.getUser().getName(), log);

	// The sleep comes before each poll so the device has time to act after the kick. The loop
	// leaves on DONE or ERROR. Because the count drops only after the check, a break always leaves
	// retries at 1 or more.
	while(retries > 0)
	{
	    try{Thread.sleep(1000);}catch(InterruptedException ex) {}
	    
	    cs = CpeCommandsQueueStorage.getState(requestId, log);
	    
	    if(cs == CommandState.ACSCMD_DONE || cs == CommandState.ACSCMD_ERROR)
	    {
	        break;
	    }
	    retries --;
    }
	
	// The request is removed from the queue before either failure check, so it is dropped whatever
	// the outcome.
	CpeCommandsQueueStorage.deleteRequestById(requestId, log);

	log.debug("GetWifiSurroundingCommander : phase 1 : retries = ", retries, ", cs = ", cs);
	
	// Zero means none of the 10 polls saw DONE or ERROR. For example, DONE on the third poll
	// leaves retries at 8 and skips this branch.
	if(retries == 0)
	{
		throw new CyberixException(Msg.getMessage("acs.commander.statistic.nogetspvresult"));
	}
	else if(cs != CommandState.ACSCMD_DONE)
	{
		// Reached when the state is ERROR. The null guard keeps the message from ending in "null".
		throw new CyberixException(Msg.getMessage("acs.commander.statistic.performspvcmdfail") + (cs == null ? "" : cs.toString()));
	}
	
	//phase 2: get InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.DiagnosticsState
	//until 'Completed'
	retries = 5;

    //try 5 times pauses for 2 second        
    while(doLoop && retries > 0)
    {
		// Each pass runs a whole get through guaranteedRequest, which waits up to 10 polls of two
		// seconds. Any exception is swallowed and costs one attempt. This includes the iterator
		// call failing when guaranteedRequest returns null after an error or timeout.
		try
		{
			result      = guaranteedRequest(diagState, cpe, function, command.getUser(), 10, log);
			
			Iterator it =  result.iterator();
			 
			while(it.hasNext())
		    {
		        ParamPair pp = (ParamPair)it.next();
		        
			     // The collection also holds the REQUEST_STATUS pair, so only the diagnostic state
			     // pair is checked.
			     if(pp.getName().equals(diagState))
			     {
			    	 if(pp.getValue().equals("Completed"))
			    	 {
			    	     doLoop = false;
			    	     break;
			    	 }
			     }
		    }
		}
		catch(Exception ex) {}

		// The count and the two-second pause also run on the pass that saw "Completed", so that
		// pass always ends with one more pause.
		retries--;
		
        try{Thread.sleep(2000);}catch(InterruptedException ex) {}
    }
    
	// Still true means none of the five attempts read "Completed".
	if(doLoop)
	{
		throw new CyberixException(Msg.getMessage("acs.commander.statistic.wifisurround"));      
	}
	
	//phase 3: get InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.Result. 
	//and parse wlan parameters values

    log.debug("GetWifiSurroundingCommander : phase 2 : retries = ", retries, ", cs = ", cmdStatus);

    params.clear();

    // The trailing dot asks for every parameter under Result, not a single value.
    params.add("InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.Result.");

    method   = AcsCommandTools.createGPVcmd(params);
    cmdDescr = AcsCommandTools.createGPVdesc(params);

	// Phase 2 may have left this false, so it is reset before the next polling loop.
	doLoop    = true;
	requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, command.getUser(), log);
    
	CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), 
								         requestId, command.getUser().getName(), log);

    // Phase 3 budget: up to 10 polls, one second apart.
    retries = 10;
    
    //try 10 times pauses for 1 second        
    while(doLoop && retries > 0)
    {
	    try{Thread.sleep(1000);  }catch(InterruptedException ex) {}

     	// The result is replaced on every poll, so after the loop it holds the last fetch. It is
     	// parsed only when that fetch reported DONE.
     	result = CpeCommandsQueueStorage.getParameterValues(requestId);
	
	    Iterator it =  result.iterator();
	 
	    while(it.hasNext())
	    {
	        ParamPair pp = (ParamPair)it.next();
	        
		     if(pp.getName().equals("REQUEST_STATUS"))
		     {
		    	 // Polling stops only when REQUEST_STATUS reads DONE. Any other status keeps the
		    	 // loop going until retries run out.
		    	 if(CmdStatus.getByName(pp.getValue()) == CmdStatus.ACSCMD_DONE)
		    	 {
		    	     cmdStatus = CmdStatus.getByName(pp.getValue());
		    	             
		             if(cmdStatus == CmdStatus.ACSCMD_DONE ||
		                cmdStatus == CmdStatus.ACSCMD_ERROR ||
		                cmdStatus == CmdStatus.ACSCMD_NOTFOUND )   	        	         
		    	     {
		    	         doLoop = false;
		    	         break;
		    	     }	    	 
		    	 }
		     }
	    }
	    
	    retries--;
    }

    log.debug("GetWifiSurroundingCommander : phase 2 : retries = ", retries, ", cs = ", cmdStatus);
    
    CpeCommandsQueueStorage.deleteRequestById(requestId, log);
    
    // cmdStatus stays null unless a DONE status was seen, so a timeout also lands here.
    if(cmdStatus != CmdStatus.ACSCMD_DONE)
    {
    	throw new CyberixException(Msg.getMessage("acs.commander.statistic.norqvwifisurr"));      
    }
    else
    {
    	Collection<RGWifiSurroundingInfo> parsedResult = parseResult(result);
    	
    	response.setParam(parsedResult);
    }
	
		
	return;
    }


	/**
	 * Queues a get for one parameter name, kicks the device and polls every two seconds, at most
	 * 'retries' times. With 10 retries that is about 20 seconds. It returns the whole fetched
	 * collection, REQUEST_STATUS pair included, only on DONE. It returns null on ERROR, NOTFOUND
	 * or timeout. The request is deleted before returning in each of these cases.
	 */
	private Collection<ParamPair> guaranteedRequest(String name, CpeItem cpe, 
						                               AcsFunction function, User user, 
						                               int retries, Logger log)  throws CyberixException
	{
		LinkedList<String> params     = new LinkedList<String>();
		Collection<ParamPair> response = null;

		Collection<ParamPair> result  = null;
		
		params.add(name);
		
		String method;
		String cmdDescr;
		long requestId = 0;
		boolean doLoop = true;
		
	    method   = AcsCommandTools.createGPVcmd(params);
	    cmdDescr = AcsCommandTools.createGPVdesc(params);
			
		requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, user, log);
	
		CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), 
				                             requestId, user.getName(), log);
	
	    //try 'retries' times pauses for 2 seconds        
	    while(doLoop && retries > 0)
	    {
		    try{Thread.sleep(2000);  }catch(InterruptedException ex) {}
	
		 	response = CpeCommandsQueueStorage.getParameterValues(requestId);
		 	
	        Iterator it =  response.iterator();
	        
	        while(it.hasNext())
	        {
		        ParamPair pp = (ParamPair)it.next();
		        
		        if(pp.getName().equals("REQUEST_STATUS"))
		        {
		        	CmdStatus cmdStatus = CmdStatus.getByName(pp.getValue());
		        	
		        	// Either status ends polling early and leaves result null.
		        	if(cmdStatus == CmdStatus.ACSCMD_ERROR ||
		        	   cmdStatus == CmdStatus.ACSCMD_NOTFOUND )
		        	{
		        		doLoop = false;
		        		break;
		        	}
		        	
		            if(cmdStatus == CmdStatus.ACSCMD_DONE)
		        	{
		        		// Keeps the same collection that was just scanned, so the caller can find
		        		// the requested value next to the status pair.
		        		result = response;

		        		doLoop = false;
		        		break;
		        	}
	           }
	        }
		    
		    retries--;
	    }
	
	    CpeCommandsQueueStorage.deleteRequestById(requestId, log);
	
		return result;
	}
	


    /** Groups NeighboringWiFiDiagnostic.Result.N.* parameters into one info entry per N, ordered by N. */

	Collection<RGWifiSurroundingInfo> parseResult(Collection<ParamPair> response)
    {
		ArrayList<RGWifiSurroundingInfo> result = new ArrayList<RGWifiSurroundingInfo>();
		
		// Keyed by entry number in ascending order, so the output follows entry numbers whatever
		// order the pairs arrive in.
		TreeMap<Integer, RGWifiSurroundingInfo> buffer = new TreeMap<Integer, RGWifiSurroundingInfo>();
		
        String[] nameParts;
        RGWifiSurroundingInfo info;
        Integer  index;
	
		
		Iterator<ParamPair> it = response.iterator();
		
	    while(it.hasNext())
	    {
	    	ParamPair param = it.next();
            
	    	if(param.getName().startsWith("InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.Result"))
	    	{
	    		// Example: "InternetGatewayDevice.WiFi.NeighboringWiFiDiagnostic.Result.3.SSID"
	    		// splits into six parts. Part 4 is "3", which becomes key 2.
	    		nameParts = param.getName().split("\\.");
	    		
	    		// A name with no entry part, such as the bare prefix, is skipped. A non-numeric
	    		// fifth part makes Integer.valueOf throw NumberFormatException.
	    		if(nameParts.length < 5)
	    			continue;
	    		
	    		//get 'number' of the neighbouring network entry
	    		index = Integer.valueOf(nameParts[4]);
	    		// Shifting to zero-based changes only the keys. The relative order of entries
	    		// stays the same.
	    		index--;
	    		
	    		//get info collected so far for this entry
	    		if((info = buffer.get(index)) == null)
	    		{
	    			info = new RGWifiSurroundingInfo();
	    		}
	    		
	    		// A name that matches none of these suffixes still creates or keeps the entry for
	    		// its index, with no field set from it.
	    		if(param.getName().endsWith(".SSID"))
	    		   info.setSsid(param.getValue());
	    		else if(param.getName().endsWith("Channel"))
	    		   info.setChannel(param.getValue());
	    		else if(param.getName().endsWith("SignalStrength"))
	    		{
	    			info.setSignallevl(param.getValue());
	    		}
	    		else if(param.getName().endsWith("SecurityModeEnabled"))
	    		{
	    			info.setSecurityMode(param.getValue());
	    		}
	    		
	    		buffer.put(index, info);
	    	}
	    }
		
	    // values() walks the keys in ascending order, which gives the ordering described above.
	    for(RGWifiSurroundingInfo loopInfo : buffer.values())
	    {
	    	result.add(loopInfo);
	    }

	    return result;
    }
}
