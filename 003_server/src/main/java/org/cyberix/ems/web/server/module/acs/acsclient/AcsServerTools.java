package org.cyberix.ems.web.server.module.acs.acsclient;

import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * The class {@code AcsServerTools} provide some acs server tools.
 */
public class AcsServerTools {
	
	/**
	 * Gets the acs payload length for the configured acsd interface version.
	 *
	 * @return the payload length
	 */
    public static int getAcsPayloadLen(){
        // Falls back to 640 when the acs module is absent or reading its config throws; only the
        // exact version "1.6.1" gives 708, and any other version string keeps 640.
        int retPayLen=640;
        String ifVersion = "1.5";    
        try{
        	ServerModule module = Server.getInstance().getModule("acs");
            if (module == null){ return retPayLen;}
            AcsConfig acsConfig = (AcsConfig)module.getConfig();
            ifVersion = acsConfig.getAcsdInterfaceVersion();
        }catch(Exception ee){
        	return retPayLen;
        }
    	if (ifVersion.equals("1.6.1")){
    		retPayLen=708;
    	}
        return retPayLen;
    }
    
	/**
	 * Gets the configured acsd interface version.
	 *
	 * @return the acsd interface version
	 */
    public static String getAcsPayloadVersion(){
    	// Returns "1.6.1" when the acs module is absent or reading its config throws.
    	String ifVersion = "1.6.1";
        try{
        	ServerModule module = Server.getInstance().getModule("acs");
            if (module == null){ return ifVersion;}
            AcsConfig acsConfig = (AcsConfig)module.getConfig();
            ifVersion = acsConfig.getAcsdInterfaceVersion();
        }catch(Exception ee){
        	return ifVersion;
        }
        return ifVersion;
    }
    
	/**
	 * Gets the common packet len.
	 *
	 * @return the common packet len
	 */
	public static int getCommonPacketLen(){
    	// The header adds 32 bytes, so the total is 672 for a 640-byte payload or 740 for 708.
    	int lenHeader = 32;
    	int payLen = getAcsPayloadLen();
    	return lenHeader+payLen;
	}
}
