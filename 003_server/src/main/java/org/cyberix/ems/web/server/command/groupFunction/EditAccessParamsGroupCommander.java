/*
 * Serves the group editing of device access parameters for two actions. For
 * GET_GROUP_ACCESS_PARAMS, it loads the editable parameter list from an XML file for the object
 * type and drops items in the INIT group unless init link parameters are in use. For
 * SET_GROUP_ACCESS_PARAMS, it runs a device-count check first when the WIPS/WIDS licence is
 * enabled and the request turns that service on, and then queues an EditAccessParamsGroupProcess
 * that carries out the change. Any other action is ignored.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.function.GroupParamsFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.EditAccessParamsGroupProcess;
import org.cyberix.ems.web.server.licence.WipsWidsLicenceManager;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Commander for edit access parameters for a group of devices
 */
public class EditAccessParamsGroupCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		if (command.getAction().equals(SystemAction.GET_GROUP_ACCESS_PARAMS.name())) {
			// The response carries the parameter collection first and the WIPS/WIDS licence flag
			// second, so the client reads them by position.
			response.setParam(getGroupAccessParams(command.getObjectType()));
			response.addParam(WipsWidsLicenceManager.getInstance().isEnable());
		} else if (command.getAction().equals(SystemAction.SET_GROUP_ACCESS_PARAMS.name())) {
			setGroupAccessParams(command, logger);
		}
	}

	/**
	 * Get access parameters for a group of devices
	 * @param fnObj - the name of the object
	 * @return Collection of PropItem
	 * @throws CyberixException
	 */
	@SuppressWarnings("unchecked")
    private Collection<PropItem> getGroupAccessParams(FullNameObj fnObj) throws CyberixException {
	    boolean useInit = InitRulesStorage.getInstance().isUseInitLinkParams();
	    Collection<PropItem> result = FileTools.getProperties("conf/common/access-group-editable.xml", LogWriter.file, fnObj);
	    
	    // A null list from FileTools is turned into a CyberixException; an empty list is returned
	    // as it is.
	    if (result == null)
            throw new CyberixException("empty access parameters list");
	    
	    // When init link parameters are off, every item whose group is INIT is left out of the
	    // list, and the rest keep their order.
	    if (!useInit) { //NOSONAR
	        return (Collection<PropItem>)result.stream()
	                .filter(i -> !"INIT".equals(i.getGroup()))
	                .collect(Collectors.toList());
	    }
	    
        return result;
	}
	
	/**
	 * Set access parameters for a group of devices
	 * @param command - the command from the client
	 * @param logger - object for logging information into log-file
	 * @throws CyberixException
	 */
	private void setGroupAccessParams(Command command, Logger logger) throws CyberixException {
        // The WIPS_WIDS_Service check runs only while the licence is enabled; with the licence
        // off, the process is queued without it.
        if (WipsWidsLicenceManager.getInstance().isEnable()) {
            GroupParamsFunction function = (GroupParamsFunction)command.getFunction();
            
            //установка службы НСД
            boolean onWids = false;
            // Only the first item named WIPS_WIDS_Service is read; a value that cannot be parsed
            // counts as false.
            for (PropItem item: function.getParamList()) {
                if (item.getName().equals("WIPS_WIDS_Service")) {
                    onWids = Convert.getBoolean(item.getValue(), false);
                    break;
                }
            }
            
            if (onWids) {
                // Receives the whole device list of the group function. An exception thrown here
                // leaves the method before the process is created, so nothing is queued.
                WipsWidsLicenceManager.getInstance().checkPossibilityToAddition(function.getDeviceList());
            }
        }
		
		// The process gets the whole command and runs after handle has returned.
		EditAccessParamsGroupProcess process = new EditAccessParamsGroupProcess(command, logger);
		AsyncProcessManager.getInstance().addProcess(process);
	}

}
