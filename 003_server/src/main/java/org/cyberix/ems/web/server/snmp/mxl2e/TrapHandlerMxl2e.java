/*
 * Removes a fixed-width timestamp prefix and the text before the first ": " from an alert's
 * message, then rebuilds it from the remaining pieces with Convert.concatObj.
 */
package org.cyberix.ems.web.server.snmp.mxl2e;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.tools.Convert;

public class TrapHandlerMxl2e {
/**
 * Формирование универсальной ловушки MXL2E.
 * @param alert - ловушка необходимая для обработки.
 */
	public static void universal_trap(AlertCyberix alert) {
		if (alert == null) return;
		//Обрежем ненужный мЕсседЖ
		int timeLen = String.format("<%02d.%02d.%04d %02d:%02d:%02d> ", 1, 1, 2007, 00, 34, 29).length();
		String state = alert.getMessage();
		String states[];
		if (state.length() > timeLen) {
			state = state.substring(timeLen);
		}
		states = state.split(": ");
		if (states.length > 1) {
			states[0] = "";
			alert.setMessage( Convert.concatObj(states));
		} else {
			alert.setMessage(state);
		}
	}
}
