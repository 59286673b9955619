/*
 * Handles an ONT RSSI change trap from a PLC8 module. parseParams reads the slot from the SNMP
 * alert's third message parameter, and reads the serial and RSSI from the space-split message
 * text. process hands those parameters to ChangeDeviceTools to update the ONT. When an ONT comes
 * back, it builds a change alert, and for an "OK" status it also queues the ONT for storage.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.threads.OntStorageUpdaterByTraps;

/**
 * Обработчик изменения затухания текущего RSSI для GPON ONT.
 */
public class Plc8OntRSSIChangeHandler extends Plc8OntChangeHandler {

	/** Основная функция. */
	@Override
	protected ChangeOntParamsAlert process(ChangeOntParams ontParams, PLC8Obj plc, AlertCyberix alertCyberix)
			throws CyberixException {
		LogWriter.alert.debug("Start.");
		ChangeOntParamsAlert alert = null;
		// A null ONT here means there is nothing to report, so the method returns a null alert.
		NtpObj ont = ChangeDeviceTools.processNewRSSIOnt(ontParams, plc);

		if (ont != null) {
			alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);

			if ((ontParams.getStatus() != null) && ontParams.getStatus().equals("OK")) {
				// The cast requires the incoming alert to be an OidAlert. Its source ID and name
				// tie the stored ONT to its device.
				OidAlert oidAlert = (OidAlert) alertCyberix;
				OntStorageUpdaterByTraps.getInstance()
						.publish(new OntInsertPack(oidAlert.getSourceId(), oidAlert.getSourceName(), ontParams
								.getSlotNumber(), ont, PonType.GPON.toString(), OntInsertPack.Type.OK_STATE));
			}
		}
		return alert;
	}

	/** Парсинг параметров. */
	@Override
	protected ChangeOntParams parseParams(AlertCyberix alert) throws CyberixException {
		int fi;
		String[] s;
		ChangeOntParams result = new ChangeOntParams();
		result.setSlotNumber(((SnmpAlert) alert).getMessageParam3());
		result.setCommand("CHANGE_RSSI");

		String message = alert.getMessage();
		if (message == null) {
			result.setErrorCommand("Message string is missing.");
		} else {
			s = message.split(" ");
			if (s.length < 8) {
				result.setErrorCommand("There is less then 8 parameters in message '", message, "' (", s.length,
					")."); /*,:,(,TT-100-00000008,),,Downstream,RSSI,:,(,-12.02,)*/
			} else {
				// Tokens 4 and 7 must have the form "(value)" with a closing parenthesis.
				// substring(1, fi) drops the opening character and everything from the first ")".
				// For example, "(-12.02)" gives fi = 7, so the value is "-12.02".
				fi = s[4].indexOf(")");
				result.setSerialNumber(getSmartOntSerial(s[4].substring(1, fi)));
				fi = s[7].indexOf(")");
				result.setRssi(s[7].substring(1, fi));
			}
		}
		return result;
	}
}
