/*
 * Finds the version-specific handler that serves a device for one operation group. The device, or
 * one slot of an MA4000 chassis, reports its real version. The handler pool is then asked for the
 * handler that matches the device's full object type, this commander's operation group and that
 * version. Subclasses set the group once through the constructor.
 */
package org.cyberix.ems.web.server.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;

public abstract class VersionCommander<T> extends Commander {

    protected VersionCommander(String operationGroup) {
        this.operationGroup = operationGroup;
    }

	/**
	 * A slot number of -1 makes the lookup use the device itself rather than one of its slots.
	 */
	public T getVersionHandler(SnmpObj snmpObj, Logger logger) throws CyberixException {
		return getVersionHandler(snmpObj, -1, logger);
	}
	
	@SuppressWarnings("unchecked")
	public T getVersionHandler(SnmpObj snmpObj, int slotNumber, Logger logger) throws CyberixException {
		Version version;
		SnmpObj deviceObj;
		if (slotNumber < 0) {
			deviceObj = snmpObj;			
		} else {
			if (!(snmpObj instanceof MA4000Obj)) {
				throw new CyberixException(300, "Устройство '", snmpObj, "' с номером слота '", slotNumber, "' не является устройством МА4000.");
			}
			MA4000Obj ma4000 = (MA4000Obj) snmpObj;
			// Slot numbers are shifted by one here, so slotNumber 0 asks getSlot for slot 1.
			deviceObj = ma4000.getSlot(slotNumber + 1);
			logger.info("slotObj for slotNumber: %d = %s", slotNumber, deviceObj);
		}
		version = deviceObj.getRealVersion();		
		logger.debug("Parse Version = '%s'", version);
		T handler = (T) DeviceHandlerVersionPool.getInstance().getHandler(deviceObj.getFullObjType(), getOperationGroup(), version, logger);
		logger.debug("Finish. handler = %s", handler);		
		return handler;
	}
	
	public String getOperationGroup() {
		return operationGroup;
	}
	
	private String operationGroup;
	
}
