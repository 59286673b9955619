/*
 * Shared base for the PLC8 ONT trap handlers: it resolves a trap to the PLC8 card that sent it and
 * sets the alert's key text, while subclasses supply parseParams and process. getTreeObj looks up
 * the trap's source id in TreeContainer, requires an MA4000Obj, returns null when that chassis is
 * not synchronized, and otherwise reads the slot named by message param 3 and requires a PLC8Obj
 * there. setAlertKeyParams marks the param text as meaningful and sets it from the alert subcode
 * and the parsed ONT serial.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.change.SyncChangeHandler;

/**
 * PLC-8 alert change handler.
 */
public abstract class Plc8OntChangeHandler extends SyncChangeHandler<PLC8Obj, ChangeOntParams> {

	@Override
	protected PLC8Obj getTreeObj(AlertCyberix alert) throws CyberixException {
		int objId = ((SnmpAlert)alert).getSourceId();
		TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
		if (treeObj == null) {
			throw new CyberixException(null, new Object[]{"Unable to find device with ID :", objId, "."});
		} else if (! (treeObj instanceof MA4000Obj)) {
			throw new CyberixException(null, new Object[]{"Device with ID :", objId, " is not of MA4000 class."});
		}
		
		int slotNumber = ((SnmpAlert) alert).getMessageParam3();
		
		//(Совершенно обязательное условие) проверка на синхронизацию 
        MA4000Obj ma4000 = (MA4000Obj) treeObj;
        
        // An unsynchronized chassis is not an error here: null is returned, and no exception is
        // raised.
        if (!ma4000.isSync()) {
            LogWriter.alert.debug("Object '%s' is not synchronized :" + ma4000.getName());   
            return null;
        }
		
		// getSlot is indexed one higher than the trap's slot number; param 3 = 0 reads getSlot(1),
		// and param 3 = 3 reads getSlot(4).
		treeObj = ma4000.getSlot(slotNumber + 1);
		if (treeObj instanceof PLC8Obj) {
			return (PLC8Obj) treeObj;
		} else {
			throw new CyberixException(null, new Object[]{"Device in slot ",
					slotNumber, " of \u041c\u04104000:",
					ma4000.getName(), " (", objId,
					")\n is not a PLC8 (", ((Object) treeObj).getClass().getSimpleName(),
					").\n Device type = ",
					treeObj.getFullObjType(), "."});
		}
	}
	
	/**
	 * The key text is "<subcode>-<serial>", e.g. subcode 12 with serial ABCD0001 gives
	 * "12-ABCD0001", so alerts for different ONTs under the same subcode get different keys.
	 */
	@Override
	protected void setAlertKeyParams(AlertCyberix sysAlert, ChangeOntParams cfgCmd) {
		((SnmpAlert)sysAlert).setMeanParamText(true);
		((SnmpAlert)sysAlert).setParamText(sysAlert.getSubcode() + "-" + cfgCmd.getSerialNumber());
	}
}
