/*
 * Handles ONT status traps. parseParams splits the message on runs of spaces, takes serial, tree,
 * id and status from fixed token positions, and fills ONT type, firmware, hardware version and
 * RSSI from later tokens when present; the command is always "CHANGE_STATUS". process passes the
 * parameters to ChangeDeviceTools.processNewStatusOnt. If that yields an ONT, process builds the
 * change alert, and for status "OK" it also queues an OK_STATE OntInsertPack on
 * OntStorageUpdaterByTraps; with no ONT it returns null.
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
 * ONT state change event handler.
 */
public class Plc8OntChangeStateHandler extends Plc8OntChangeHandler {

	@Override
	protected ChangeOntParamsAlert process(ChangeOntParams ontParams, PLC8Obj plc, AlertCyberix alertCyberix)
			throws CyberixException {
		LogWriter.alert.debug("Start.");
		
		// A null ONT makes the whole handler return a null alert, and nothing is published.
		NtpObj ont = ChangeDeviceTools.processNewStatusOnt(ontParams, plc); 
		ChangeOntParamsAlert alert;
		if (ont != null) {
			alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
			// adding ONT record data
			if ((ontParams.getStatus() != null) && (ontParams.getStatus().equals("OK"))) {
				// The trap must be an OidAlert here; its source id and name identify the device in
				// the queued record.
				OidAlert oidAlert = (OidAlert) alertCyberix;
				OntStorageUpdaterByTraps.getInstance().publish(
						new OntInsertPack(oidAlert.getSourceId(), oidAlert.getSourceName(),
								ontParams.getSlotNumber(), ont, PonType.GPON.toString(),
								OntInsertPack.Type.OK_STATE));
			}
		} else {
			alert = null;
		}
		return alert;
	}
	
	@Override
	protected ChangeOntParams parseParams(AlertCyberix alert) throws CyberixException {
		LogWriter.alert.debug("Start.");
		ChangeOntParams result = new ChangeOntParams();
		result.setSlotNumber(((SnmpAlert) alert).getMessageParam3());
		result.setCommand("CHANGE_STATUS"); 
		/*
		 * <br>пример строки с увеличением количества полей.<br>
		 * "ont 12345678 0/4 guau-ont123 OLT_01/PON1/1 OK "OLT-CT220" 1.6.91 TV3                                                                                       -23.2/ 28.1 [up 306/state:/OLT_WORKING (@2011.36.02) I32:1]"
		 * <br>message string : $word~hex:bytes:12~number~str~3 str~4 str~5 str~6 str~7"word"~str~"word"~str~"word"~str~"word"~str~"[str~str]"
		 */
		String message = alert.getMessage();
		if (message == null) {
			result.setErrorCommand("Message string is missing.");
		} else {
			// Splitting treats a run of spaces as one separator, so padding does not shift
			// later indices.
			String[] s = message.split(" +");
			// Seven tokens are required because status is read from s[6].
			if (s.length < 7) {
				result.setErrorCommand("There is less then 7 parameters in message '",
						message, "' (", s.length, ").");
			} else {
				result.setSerialNumber(getSmartOntSerial(s[3]));
				result.setTree(s[4]);
				result.setId(s[5]);
				result.setStatus(s[6]);
				// Each optional field is first taken from its whitespace token, then replaced by a
				// quoted value when the message has enough quotes. Splitting on a quote puts
				// quoted contents at odd indices: 'a "X" b "Y"' gives ["a ", "X", " b ", "Y"], so
				// quot[1] is the first quoted value and quot[3] the second.
				if (s.length >= 8) {
					result.setOntType(s[7]);
					// This override matters when a quoted value contains spaces: the space split
					// cuts it into several tokens, but quot[1] still holds it whole.
					if (message.contains("\"")) {
						String[] quot = message.split("\"");
						if (quot.length >= 2) {
							result.setOntType(quot[1]);
						}
					}
				}
				// Firmware comes from the second quoted value, quot[3], which exists only if at
				// least three quote marks are present.
				if (s.length >= 9) {
					result.setFwVersion(s[8]);
					if (message.contains("\"")) {
						String[] quot = message.split("\"");
						if (quot.length >= 4) {
							result.setFwVersion(quot[3]);
						}
					}
				}
				// Hardware version uses the third quoted value, quot[5].
				if (s.length >= 10) {
					result.setHwVersion(s[9]);
					if (message.contains("\"")) {
						String[] quot = message.split("\"");
						if (quot.length >= 6) {
							result.setHwVersion(quot[5]);
						}
					}
				}
				// RSSI uses the fourth quoted value, quot[7]; without it the eleventh
				// space-separated token is kept.
				if (s.length >= 11) {
					result.setRssi(s[10]);
					if (message.contains("\"")) {
						String[] quot = message.split("\"");
						if (quot.length >= 8) {
							result.setRssi(quot[7]);
						}
					}
				}
			}
		}
		return result;
	}
}
