/*
 * Handles ONT link up and link down traps. parseParams splits the message on single spaces,
 * derives the tree from token 3 and the serial from token 4 with its first and last characters
 * removed, and sets the command from the start of token 6: "ONT_UP", "ONT_DOWN" or
 * "ERROR_COMMAND". process updates the PLC8 state through ChangeDeviceTools and builds a change
 * alert. For ONT_UP it also queues a LINK_UP OntInsertPack on OntStorageUpdaterByTraps, and any
 * other command, "ERROR_COMMAND" included, throws.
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
 * ONT connected or disconnected event handler.
 */
public class Plc8OntLinkUpHandler extends Plc8OntChangeHandler {
	@Override
	protected ChangeOntParamsAlert process(ChangeOntParams ontParams,
			PLC8Obj ltp, AlertCyberix alertCyberix) throws CyberixException {
		LogWriter.alert.debug("Start.");
		if (ontParams.getCommand().equals("ONT_UP")) {
			ChangeDeviceTools.processUpOntLtp(ontParams, ltp);	
			// adding ONT record data
			NtpObj ont = new NtpObj();
			ont.setPonMac(ontParams.getSerialNumber());
			ont.setSlotNumber(ontParams.getSlotNumber());
			// The queued ONT record carries only the serial as PON MAC, the slot and a config id
			// of 0.
			ont.setCfgId(0);
			// The trap must be an OidAlert; its source id and name go into the queued record.
			OidAlert oidAlert = (OidAlert) alertCyberix;
			LogWriter.alert.debug("Adding ONT record data for : " + oidAlert.getSourceId() + ", "
					+ oidAlert.getSourceName() + ", " + ontParams.getSerialNumber());
			OntStorageUpdaterByTraps.getInstance().publish(
					new OntInsertPack(oidAlert.getSourceId(), oidAlert.getSourceName(),
							ontParams.getSlotNumber(), ont, PonType.GPON.toString(),
							OntInsertPack.Type.LINK_UP));
		} else if (ontParams.getCommand().equals("ONT_DOWN")) {
			// Link down only updates the PLC8 state, and nothing is queued for storage.
			ChangeDeviceTools.processDownOntLtp(ontParams, ltp);
		} else {
			throw new CyberixException(null, new Object[]{"Unknown ONT on/off command '",
					ontParams.getCommand(), "'. Error : ", ontParams.getDescr()});
		}
		// Reached for both up and down, after the state update has succeeded.
		ChangeOntParamsAlert alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
		return alert;
	}

	@Override
	protected ChangeOntParams parseParams(AlertCyberix alert)
			throws CyberixException {
		LogWriter.alert.debug("Start.");
		// The minimum token count is 7 because the up/down word is read from s[6].
		int pSize = 7;
		ChangeOntParams result = new ChangeOntParams();
		result.setSlotNumber(((SnmpAlert) alert).getMessageParam3());
		/*
		 * пример строки
		 * ont 0ONT0/9/PON0 (CE000D0A) ONT is down
		 * <br>message string : str~4 str~5 str~6~7 str~8 str~9
		 */
		String message = alert.getMessage();
		if (message == null) {
			result.setErrorCommand("Message string is missing");
		} else {
			// A single space is the separator, unlike the status handler, so two adjacent spaces
			// produce an empty token and shift every later index.
			String[] s = message.split(" ");
			if (s.length < pSize) {
				result.setErrorCommand("There is less then ", pSize,
						" parameters in message '", message, "' (", s.length, ").");
			} else {
				/*
				 * parsing tree "0ONT0/9/PON0"
				 */
				String str = s[3];
				// "ONT" becomes "0" and the tree is the part before the first slash:
				// "0ONT0/9/PON0" becomes "000/9/PON0", so the tree is "000".
				str = str.replace("ONT", "0");
				String[] ss = str.split("/");
				result.setTree(ss[0]);
				/*
				 * parsing ONT serial
				 */
				str = s[4].substring(1, s[4].length() - 1);
				result.setSerialNumber(getSmartOntSerial(str));
				/*
				 *  parsing on/off parameter
				 */
				if (s[6].startsWith("up")) {
					result.setCommand("ONT_UP");
				} else if (s[6].startsWith("down")) {
					result.setCommand("ONT_DOWN");
				} else {
					// The unrecognised word is not kept; process rejects this command with an
					// exception.
					result.setCommand("ERROR_COMMAND");
				}
			}
		}
		LogWriter.alert.debug("Finish. parse params object : ", result);
		return result;
	}
}
