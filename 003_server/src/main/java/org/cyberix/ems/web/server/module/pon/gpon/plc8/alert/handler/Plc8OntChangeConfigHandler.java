package org.cyberix.ems.web.server.module.pon.gpon.plc8.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * ONT configuration change event handler.
 */
public class Plc8OntChangeConfigHandler extends Plc8OntChangeHandler {

	/**
	 * Command matching is exact and case-sensitive. Any value other than ADD, DEL or EDIT throws,
	 * and the message names the description.
	 */
	@Override
	public ChangeOntParamsAlert process(ChangeOntParams ontParams, PLC8Obj plc, AlertCyberix alertCyberix)
			throws CyberixException {
		LogWriter.alert.debug("Start. ontParams = " + ontParams + ", plc = " + plc);
		LogWriter.alert.debug("alertCyberix = " + alertCyberix);
		
		if (ontParams.getCommand().equals("ADD")) {
			ChangeDeviceTools.processAddOntLtp(ontParams, plc);
		} else if (ontParams.getCommand().equals("DEL")) {
			ChangeDeviceTools.processDelOntLtp(ontParams, plc);
		} else if (ontParams.getCommand().equals("EDIT")) {
			ChangeDeviceTools.processEditOntLtp(ontParams, plc);
		} else {
			throw new CyberixException(null, new Object[]{"Unknown command '", ontParams.getCommand(),
					"' for ", ontParams.getDescr()});
		}
		
		ChangeOntParamsAlert alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
		
		LogWriter.alert.debug("Finish. changeObj = " + alert);
		return alert;
	}

	@Override
	protected ChangeOntParams parseParams(AlertCyberix alert) throws CyberixException {
		ChangeOntParams result = new ChangeOntParams();
		// The slot number is message parameter 3 of the SNMP alert, so the alert must be an
		// SnmpAlert.
		result.setSlotNumber(((SnmpAlert)alert).getMessageParam3());
		/*
		 * INSERT_ONT and DELETE_ONT reason traps
		 * <br>pars string :
		 * <br>"ont add 0/4 guau-ont123 OLT_01/PON0/1"
		 * <br>"ont del 0/4 guau-ont123 OLT_01/PON0/1"
		 * <br>"ont edit 0/4 guau-ont123 OLT_01/PON0/1 \"New description\" [ont-config.cfg]"
		 * <br>message string : number~str~3 str~4 str~5 str~6~7$
		 */
		String message = alert.getMessage();
		if (message == null) {
			result.setErrorCommand("Message string is missing");
		} else {
			// Quotes survive the split; they are stripped from the description token at index 7.
			String[] s = Convert.splitWithQuotes(message);
			// With fewer than 7 tokens an error command is recorded instead of throwing. Tokens 3
			// to 6 are command, serial, tree and id.
			if (s.length < 7) {
				result.setErrorCommand("There is less then 7 parameters in message '",
						message, "' (", s.length, ").");
			} else {
				result.setCommand(s[3]);
				result.setSerialNumber(getSmartOntSerial(s[4]));
				result.setTree(s[5]);
				result.setId(s[6]);
				// The description is read whenever there are 8 or more tokens; a trailing config
				// file token does not affect it.
				if (s.length >= 8) {
					String str = s[7].replace("\"", "");
					result.setDescr(str);
				}
			}
		}
		return result;
	}

}
