package org.cyberix.ems.web.server.module.pon.gpon.plc8.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangePonChannelParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangePonChannelParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.change.SyncChangeHandler;

/**
 * Обработчик изменения состояния PON канала для GPON LTP.
 */
public class Plc8PonChannelChangeStateHandler extends SyncChangeHandler<GPonObj, ChangePonChannelParams> {

	/** Основная функция. */
	@Override
	protected ChangeAlert process(ChangePonChannelParams channelParams, GPonObj ltp, AlertCyberix alertCyberix)
			throws CyberixException {
		LogWriter.alert.debug("Start. channelParams = " + channelParams);
		LogWriter.alert.debug("plc = " + DumpTools.printObj(ltp));
		ChangePonChannelParamsAlert alert = null;
		// An alert is built only when the disable processing returns true. Otherwise the method
		// returns null.
		boolean b = ChangeDeviceTools.processDisablePonChannelStatus(channelParams, ltp);
		LogWriter.alert.debug("processNewPonChannelStatus = " + b);
		if (b) {
			alert = ChangeDeviceTools.createChangePonChannelParamsAlert(channelParams);
		}
		return alert;

	}

	/** Парсинг параметров. */
	@Override
	protected ChangePonChannelParams parseParams(AlertCyberix alert) throws CyberixException {
		LogWriter.alert.debug("Start.");
		ChangePonChannelParams result = new ChangePonChannelParams();
		String[] s;
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		result.setSlotNumber(snmpAlert.getMessageParam3());

		/*Полностью отключить канал PON "rs0 ch 0,01 At 1657-04-22 50:40:34,- Syslog Daemon: Info: # Cli:
				CLI_CFG_ELEMENT_PON_CHANNEL_ADMIN_STATUS_INSERT Insert: uint(Slot) = 0 uint(Channel Number) = 1
				ushort(Channel Admin Status) = 0 */
		//Отключить канал PON "rs0 ch 0,01 At 1657-04-22 50:40:34,- Syslog Daemon: Info: # Cli:
		//CLI_CFG_ELEMENT_PON_CHANNEL_ADMIN_STATUS_INSERT Insert: uint(Slot) = 0 uint(Channel Number) = 1
		//ushort(Channel Admin Status) = 1 */
		String message = alert.getMessage();
		if (message == null) {
			result.setErrorCommand("Message string is missing");
		} else {
			s = message.split(" ");
			// The command is taken from token 9, so at least 10 space-separated tokens are
			// required.
			if (s.length < 10) {
				result.setErrorCommand("There is less then 10 parameters in message '", message, "' (", s.length,
					").");
			} else {
				// Channel and slot come from the SNMP message parameters, not from the text. Only
				// the command is read from the message string.
				result.setChannel(Integer.toString(snmpAlert.getMessageParam1()));
				result.setSlotNumber(snmpAlert.getMessageParam3());
				result.setCommand(s[9]);
			}
		}
		return result;
	}

	/** Возвращает устройство, для которого сработал trap. */
	@Override
	protected PLC8Obj getTreeObj(AlertCyberix alert) throws CyberixException {
		TreeObj treeObj;
		// The device is resolved by the alert's source ID. A missing device, or one that is not an
		// MA4000, raises CyberixException.
		int objId = ((SnmpAlert) alert).getSourceId();

		treeObj = TreeContainer.getInstance().getObjectById(objId);
		if (treeObj == null) {
			throw new CyberixException(null, new Object[]{"Unable to find device with ID :", objId, "."});
		}
		if (!(treeObj instanceof MA4000Obj)) {
			throw new CyberixException(null, new Object[]{"Device with id :", objId, " is not of MA4000 class."});
		}

		MA4000Obj ma4000 = (MA4000Obj) treeObj;
		// An unsynchronized MA4000 is not an error. The method returns null instead of throwing.
		if (!ma4000.isSync()) {
			LogWriter.alert.debug("Object '%s' is not synchronized " + ma4000.getName());
			return null;
		}

		// Message parameter 3 is passed to getSlot with one added. For example, a message slot of
		// 0 reads ma4000 slot 1.
		int slotNumber = ((SnmpAlert) alert).getMessageParam3();
		/*Вычисляем слот из сообщения*/
		treeObj = ma4000.getSlot(slotNumber + 1);

		if (treeObj instanceof PLC8Obj) {
			PLC8Obj result = (PLC8Obj) treeObj;
			return result;
		}
		// The exception text reports the slot number as given in the message, before one is added.
		throw new CyberixException(null, new Object[]{"Device in slot ", slotNumber, " of МА4000:", ma4000.getName(),
			" (", objId, ")\n is not a PLC8 (", treeObj.getClass().getSimpleName(), ")."});
	}

	/** Установить номер слота и канал в тревогу из конфиг-команды. */
	@Override
	protected void setAlertKeyParams(AlertCyberix sysAlert, ChangePonChannelParams cfgCmd) {
		((SnmpAlert) sysAlert).setMessageParam1(cfgCmd.getSlotNumber());
		((SnmpAlert) sysAlert).setMeanParam1(true);
		((SnmpAlert) sysAlert).setMessageParam2(cfgCmd.getChannel());
		((SnmpAlert) sysAlert).setMeanParam2(true);
	}
}
