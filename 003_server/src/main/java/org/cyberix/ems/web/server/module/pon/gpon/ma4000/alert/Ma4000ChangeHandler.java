package org.cyberix.ems.web.server.module.pon.gpon.ma4000.alert;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.change.SyncChangeHandler;

/**
 * Common base for MA4000 slot alerts: finds the device node and fills the key parameters of the
 * outgoing alert.
 */
public abstract class Ma4000ChangeHandler extends SyncChangeHandler<MA4000Obj, ChangeSlotParams>
{

	/**
	 * Процедура получения объекта дерева по AlertCyberix
	 *
	 * @param alert - входящий аларм
	 *
	 * @return MA4000Obj объект дерева
	 *
	 * @throws CyberixException
	 */
	@Override
	protected MA4000Obj getTreeObj(AlertCyberix alert) throws CyberixException
	{
		// The alert must be an OidAlert; its source id is the tree object id.
		final int objId = ((OidAlert)alert).getSourceId();
		final TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
		if(treeObj == null)
		{
			// An unknown id or a node of another class throws. An unsynchronized shelf returns
			// null instead.
			throw new CyberixException(null, "Unable to find device with ID :", objId, ".");
		}
		if (!(treeObj instanceof MA4000Obj))
		{
			throw new CyberixException(null, "Device with ID :", objId, " is not of MA4000 class.");
		}

		MA4000Obj ma4000 = (MA4000Obj) treeObj;
		// Until the shelf status is synchronized, slot alerts for this device get no tree object.
		if (!ma4000.isSyncShelfStatus())
		{
			LogWriter.alert.debug("Object '%s' is not synchronized : "+ma4000.getName());
			return null;
		}

		return ma4000;
	}

	/**
	 * Процедура заполнения параметров, необходимых для публикации аларма об остутствии входящего alert в списке после синхронизации
	 *
	 * @param sysAlert - исходящий sysAlert аларм
	 * @param cfgCmd - параметры аларма
	 */
	@Override
	protected void setAlertKeyParams(AlertCyberix sysAlert, ChangeSlotParams cfgCmd)
	{
		((SnmpAlert)sysAlert).setMessageParam1(cfgCmd.getSlotNumber());
		((SnmpAlert)sysAlert).setMeanParam1(true);
	}
}
