/*
 * Sends single request and reply commands to the acsd daemon over UDP-style datagrams. Every
 * method creates its own DatagramClient with a 10000 timeout, calls initSocket, builds a
 * PacketHeader whose command code selects the operation, fills a PacketPayload, calls sendCommand
 * with an empty payload for the reply, and then calls Close, so no socket or state is shared
 * between calls. getVersion and getServerStatistic report failure as a ResponceErrorCode and pass
 * their text back through the first element of a caller-supplied array. The other methods take a
 * Logger and let CyberixException from the client propagate.
 */
package org.cyberix.ems.web.server.module.acs.acsclient;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * The class {@code AcsSocketManager} provide base methods to send commands to acsd.
 *
 */
public class AcsSocketManager {
    /**
     * Gets the acsd version.
     *
     * @param version the array whose first element receives the version
     * @param acsServer the acs server
     * @param acsPort the acs port
     * @param username the username
     * @return the response error code
     */
	
    public static ResponceErrorCode getVersion( String[] version,
    		String acsServer, int acsPort, String username) {
    	// The code is overwritten first by initSocket and then by sendCommand, and any value other
    	// than NONE from either step is returned to the caller unchanged.
    	ResponceErrorCode responce=ResponceErrorCode.NONE; 
        PacketPayload payload = new PacketPayload();
    	DatagramClient client = new DatagramClient(
    			acsServer, acsPort,10000);
		responce = client.initSocket();
		
		// Returning early here means no send is attempted when socket setup reported an error.
		if (responce!=ResponceErrorCode.NONE) return responce;
		
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 8276);
    	// The outgoing payload keeps its default field values; only the header command code asks
    	// for the version.
    	PacketPayload payloadOut = new PacketPayload();
    			
    	// This overload returns its status as a code, which is why getVersion needs no throws
    	// clause; the reply fields are decoded into payload.
    	responce = client.sendCommand(headOut, payloadOut, payload);
		// Close runs before the code is checked, so the client is released for both success and
		// error codes.
		client.Close();

		if (responce==ResponceErrorCode.NONE){
			// The array is written only on NONE, so callers must check the code before reading
			// version[0], and the array needs at least one element. For example, char_param1=1,
			// char_param2=6, int_param1=1 and reserv "x" give "1.6.1 x".
			version[0]=String.format("%d.%d.%d %s", 
					payload.char_param1, payload.char_param2,payload.int_param1,payload.reserv);
		}
		return responce;
    }

    
    /**
     * Unlike the other per-CPE commands, which always send CpeEditorType.gui, owner comes from the
     * editorType argument. The reply is read into payloadIn but is only logged.
     */
    public static void sendCpeConnectionRequest(CpeItem cpe,
    		String acsServer, int acsPort,String username,Logger logger,CpeEditorType editorType) throws CyberixException {
    	logger.debug("sendCpeConnectionRequest().Start. cpeId=" + cpe.getId() );
        PacketPayload payloadIn = new PacketPayload();
        PacketPayload payloadOut = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	logger.debug("create client : " + client);
    	// The init result is not checked here; failures surface as the CyberixException thrown by
    	// sendCommand.
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 8277);
    	
		// The CPE id is sent twice, as host_id and as int_param1.
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		// getUrlNoNull is used so that toString is always called on an object, even when the CPE
		// has no URL set.
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=editorType.getNumber();
		logger.debug("ACS host : " + acsServer + ", port = " + acsPort);
		logger.debug("payload to send : " + payloadOut.toString());
    	// Errors from acsd or the socket surface here as CyberixException; this method returns
    	// nothing from the reply.
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		logger.debug("response payload : " + payloadIn.toString());
		client.Close();
    }        
    
    /**
     * Sends a command code chosen by the caller for one CPE. int_param1 is not set here, so it
     * keeps its PacketPayload default, unlike the fixed-code CPE commands.
     */
    public static void sendAcsdCommand(CpeItem cpe,
    		String acsServer, int acsPort, short cmdCode, String username,Logger logger) throws CyberixException {
    	logger.debug("sendAcsdCommand().Start. cpeId=",cpe.getId() );
        PacketPayload payloadIn = new PacketPayload();
        PacketPayload payloadOut = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	logger.debug("create client : ",client);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader(cmdCode);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		// The owner is fixed to the GUI editor type for this generic command.
		payloadOut.owner=CpeEditorType.gui.getNumber();
		logger.debug("ACS host : ",acsServer , ", port = " , acsPort);
		logger.debug("payload to send : ",payloadOut.toString());
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    } 
    
    /**
     * Targets no CPE: the only data is the packet id in int_param1 and the operator name, sent
     * under the fixed command code 8282.
     */
    public static void sendAcsdGroupCommand(String acsServer, int acsPort, int pktId, String username,Logger logger) throws CyberixException {
    	logger.debug("sendAcsdGroupCommand().Start. pktId = ",pktId);
        PacketPayload payloadIn = new PacketPayload();
        PacketPayload payloadOut = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	logger.debug("create client : ",client);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 8282);
    	
		payloadOut.int_param1= pktId; 
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
		logger.debug("ACS host : ",acsServer , ", port = " , acsPort);
		logger.debug("payload to send : ",payloadOut.toString());
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    } 
    
	/**
	 * Sends the firmware upgrade command 8278 for one CPE, using the same payload fields as the
	 * connection request but with owner fixed to the GUI editor type.
	 */
	public static void sendCpeUpgradeFw(CpeItem cpe, 
			String acsServer,int acsPort, String url,String username,Logger logger) throws CyberixException {
		logger.debug("sendCpeUpgradeFw().Start. host = ", acsServer, "; port = " , acsPort , 
				"; cpe = " , cpe,"; url = " , url);
        PacketPayload payloadIn = new PacketPayload();
        PacketPayload payloadOut = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 8278);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    }
	
	
	/**
	 * Uses the same payload layout as sendCpeSetPass, sendCpeResetToDefault and sendCpeReboot. The
	 * four methods differ only in the header command code: 4 here, then 3, 1 and 0. The reply in
	 * payloadIn is discarded.
	 */
	public static void sendReconfigure(CpeItem cpe, 
			String acsServer,int acsPort,String username,Logger logger) throws CyberixException {
        PacketPayload payloadOut = new PacketPayload();
        PacketPayload payloadIn = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 4);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		payloadOut.URL  = cpe.getUrlNoNull().toString();		
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    }
	
	/**
	 * Same payload as sendReconfigure, sent with command code 3.
	 */
	public static void sendCpeSetPass(CpeItem cpe, 
			String acsServer,int acsPort, String username,Logger logger) throws CyberixException {
        PacketPayload payloadOut = new PacketPayload();
        PacketPayload payloadIn = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 3);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    }

	/**
	 * Same payload as sendReconfigure, sent with command code 1.
	 */
	public static void sendCpeResetToDefault(CpeItem cpe, 
			String acsServer,int acsPort, String username,Logger logger) throws CyberixException {
        PacketPayload payloadOut = new PacketPayload();
        PacketPayload payloadIn = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 1);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    }

	/**
	 * Same payload as sendReconfigure, sent with command code 0.
	 */
	public static void sendCpeReboot(CpeItem cpe, 
			String acsServer,int acsPort, String username,Logger logger) throws CyberixException {
        PacketPayload payloadOut = new PacketPayload();
        PacketPayload payloadIn = new PacketPayload();

    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
    	client.initSocket(logger);
    	
    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 0);
    	
		payloadOut.host_id = cpe.getId(); 
		payloadOut.int_param1 = cpe.getId(); 
		payloadOut.URL = cpe.getUrlNoNull().toString();
		payloadOut.user = cpe.getConnreqUsername();
		payloadOut.password = cpe.getConnreqPassword();
		payloadOut.operator = username;
		payloadOut.owner=CpeEditorType.gui.getNumber();
    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
		client.Close();
    }
		
    /**
     * Server statistic
     *
     * @param version the array whose first element receives the statistic text
     * @param acsServer the acs server
     * @param acsPort the acs port
     * @param username the username
     * @return the response error code
     */
    
    public static ResponceErrorCode getServerStatistic( String[] version,String acsServer, int acsPort, String username) {
    	
    	// Follows the same code-returning pattern as getVersion, but with command code 8283.
    	DatagramClient client = new DatagramClient(acsServer, acsPort,
    			10000);
		ResponceErrorCode  responce = client.initSocket();
		
		if (responce!=ResponceErrorCode.NONE) return responce;

    	// create a header
    	PacketHeader headOut = new PacketHeader((short) 8283);
    	PacketPayload payloadOut = new PacketPayload();
    	PacketPayload payload = new PacketPayload();
    			
    	responce = client.sendCommand(headOut, payloadOut, payload);
		client.Close();

		if (responce==ResponceErrorCode.NONE){
			// Unlike getVersion, which formats named fields, this takes the whole raw reply
			// payload as text and trims the surrounding whitespace. version[0] is left untouched
			// on any error code.
			version[0] = Convert.bytes2string(payload.getOriginalBytes()).trim();
		}
		return responce;
	}	
    	
	/**
	 * Gets the acsd status.
	 *
	 * @param acsServerHost the acs server host
	 * @param acsServerPort the acs server port
	 * @param logger the logger
	 * @return the acsd status
	 * @throws CyberixException the cyberix exception
	 */
	public static String getAcsdStatus(String acsServerHost,int acsServerPort,Logger logger) throws CyberixException{
		logger.debug("Start. host = " ,acsServerHost, "; port = " , acsServerPort);
		// If the command succeeds, the empty default is replaced by the reply text.
		String result="";
	    try{
	        //send request to ACSd
	    	DatagramClient client = new DatagramClient(acsServerHost, acsServerPort,
	    			10000);
	    	// The init result is ignored; a failed setup shows up as the CyberixException thrown
	    	// by sendCommand below.
	    	client.initSocket(logger);
	    	// create a header
	    	PacketHeader headOut = new PacketHeader((short) 8286);
	    	PacketPayload payloadOut = new PacketPayload();
	        PacketPayload payloadIn = new PacketPayload();
	    	client.sendCommand(headOut, payloadOut, payloadIn,logger);
			client.Close();
			// The status text is carried in the reply's reserv field.
			result = payloadIn.reserv;
	    }catch (CyberixException ee){
	    	// CyberixException is rethrown as is, so errors already reported by the client are not
	    	// wrapped a second time.
	    	throw ee;
	    }catch (Exception e){
	    	// Exceptions other than CyberixException, such as runtime failures in the client, are
	    	// logged with the host and port. They are then wrapped in SystemErrorException with a
	    	// localized message, so callers only ever see CyberixException types.
	    	logger.error(Convert.concatObj("error. host = " ,acsServerHost, "; port = " , acsServerPort),e);
	    	throw new SystemErrorException(e,Msg.getMessage("acs.acsclient.socketmanager.getacsd"),e);
	    }
	    logger.debug("Finish: result = ",result);
	    return result;
	}

}
