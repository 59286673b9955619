/*
 * Answers whether ONT configuration exists on a device for a given serial number. The handle
 * method reads the object id, slot number, slot type and serial number from the command's
 * OntFunction, then finds the SnmpObj in TreeContainer. It passes these to hasOntConfig, and the
 * boolean that comes back is added to the response. The hasOntConfig method picks the object type
 * and the target device, looks up the ObjectHandler for that type, and requires it to be a
 * ServerPonHandler. That handler then builds the ONT serial object and runs the check.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;

/**
 * Commander for handle check exists ONT configuration in OLT command for the device.
 */
public class HasOntConfigCommander
		extends PonVersionCommander<OntConfigVersionHandler> {
	
	public HasOntConfigCommander() {
		super("PON");
	}

	@Override
	public void handle(Command c, Response r, Logger log) throws CyberixException {
		log.debug("Start.");
		try {
			// The function must be an OntFunction; otherwise the ClassCastException is wrapped as
			// a data-retrieve SystemErrorException.
			OntFunction oFunc = (OntFunction) c.getFunction();
			int objId = oFunc.getObjId();
			log.info("objId = ", objId);
			int slotNumber = oFunc.getSlotNumber();
			log.info("slotNumber = ", slotNumber);
			FullNameObj slotType = oFunc.getFullDeviceType();
			log.info("slotType = ", slotType);
			String serialNumber = oFunc.getSerialNumber();
			log.info("serialNumber = ", serialNumber);
			
			
        	SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        	// An unknown object id ends the command with a MsgException naming that id, before any
        	// handler is looked up.
        	if (snmpObj == null) {
        		throw new MsgException("system.server.error.none_device", objId);
        	}
        	
        	log.info("snmpObj for objId:", objId, " = ", snmpObj);
        	
        	boolean result = hasOntConfig(snmpObj, serialNumber, slotNumber, slotType, c.isUseEnLang(), log);
        	r.addParam(result);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			log.error("load list error: ", ex);
			throw new SystemErrorException(ex, 
				Msg.getMessage("system.server.error.data.retrieve"), " :\n", ex.getMessage()); 
		}
		log.debug("Finish");
	}

	public boolean hasOntConfig(SnmpObj snmpObj, String serialNumber,
			int slotNumber, FullNameObj slotType, boolean useEnLangOnly, Logger log)
					throws CyberixException {
		ISnmpOntSerial ontSerial = null;
    	log.debug("Start. snmpObj = ", snmpObj,
    			", slotNumber = ", slotNumber,
    			"; serialNumber = ", serialNumber);
    	// The SNMP parameters are read from the object as given, before it may be replaced by the
    	// slot device below, so a slot request still uses these parameters.
    	SnmpParams snmpParams = snmpObj.getSnmpParams();
    	FullNameObj objType;
    	// for a slot the given slot type is used and the request goes to the real slot device
    	if (slotNumber >= 0) {
    		objType = slotType;
    		snmpObj = snmpObj.getRealDevice(slotNumber);
    	} else {
    		// A negative slot number means the device itself, so its own full object type selects
    		// the handler.
    		objType = snmpObj.getFullObjType();
    	}
    	log.debug("objType = ", objType);
		ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(objType);
		log.debug("Finish. handler = ", handler);
		// A null handler also fails the instanceof test, so object types without a PON handler end
		// here with error code 300.
		if (!(handler instanceof ServerPonHandler)) {
			throw new CyberixException(300, Msg.getMessage(useEnLangOnly, 
					"pon_common.server.error.none_handler", objType));
		}
		
		ServerPonHandler ponHandler = (ServerPonHandler) handler;
		// With a null serial number no serial object is built, and the handler receives null for
		// it.
		if (serialNumber != null) {
			ontSerial = ponHandler.createOntSerial(serialNumber, log);
		}
		log.debug("create ONT serial object = ", ontSerial);
		boolean result = ponHandler.hasOntConfig(snmpObj, snmpParams, ontSerial, slotNumber, log);
		log.debug("Finish. result = ", result);
    	
    	return result;
	}
}
