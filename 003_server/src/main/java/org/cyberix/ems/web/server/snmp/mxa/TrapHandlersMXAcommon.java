/*
 * Builds readable alert messages for device traps: each public static handler takes an alert,
 * decodes its numeric parameters through a private lookup table and overwrites the alert's message
 * text. Parameter 1 selects a port, sensor or voltage rail, parameter 2 a login protocol, and
 * parameter 3 carries the measured value. The handlers keep no state, so they can be called in any
 * order.
 */
package org.cyberix.ems.web.server.snmp.mxa;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;

/**
 * Each handler casts to SnmpAlert, so any other AlertCyberix throws ClassCastException. An
 * out-of-range index never throws; the helpers put the raw number into the message text instead.
 */
public class TrapHandlersMXAcommon {

	
	/**
	 * Parameter 1 picks the port label; for example 6 gives sfp0, and the message names that port
	 * as failed.
	 */
	public static void dslamEthLinkAlarmDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String EthType = getEthTypeByIdx(snmpAlert.getMessageParam1());
		
		alert.setMessage(String.format("Ethernet линия, авария порта %s", EthType));
	}
	
	public static void dslamEthLinkOkDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String EthType = getEthTypeByIdx(snmpAlert.getMessageParam1());
		
		alert.setMessage(String.format("Ethernet линия, восстановление порта %s", EthType));
	}
	
	
	
	
	public static void dslamOverheatAlarmDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		// Multiplying and then dividing by 10.0 only turns the value into a double, so a reading
		// of 55 prints as 55.0 through Double.toString.
		Double temperature = snmpAlert.getMessageParam3() * 10.0 / 10.0;
		String OverheatTypeStr = getOverheatTypeByIdx(snmpAlert.getMessageParam1());
		
		alert.setMessage(String.format("Перегрев %s. Температура: %sC",  OverheatTypeStr, temperature.toString()));
	}
	
	
	public static void dslamOverheatOkDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		Double temperature = snmpAlert.getMessageParam3() * 10.0 / 10.0;
		String OverheatTypeStr = getOverheatTypeByIdx(snmpAlert.getMessageParam1());
		
		alert.setMessage(String.format("Температура %s в норме: %sC", OverheatTypeStr, temperature.toString()));
	}
	
	
	public static void dslamVoltageAlarmDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String volt = getVoltageStrByIdx(snmpAlert.getMessageParam1());
		// Parameter 3 is read as hundredths of a volt: 1205 / 100.0 = 12.05, which %4.2f prints as
		// 12.05.
		alert.setMessage(String.format("Авария внутреннего напряжения [%s], значение %4.2fV", volt, snmpAlert.getMessageParam3()/100.0));
	}
	
	/**
	 * Differs from the handler above only in its index table, where each rail sits two positions
	 * higher.
	 */
	public static void dslamVoltageAlarmMXA64DescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String volt = getVoltageStrByIdxMXA64(snmpAlert.getMessageParam1());
		alert.setMessage(String.format("Авария внутреннего напряжения [%s], значение %4.2fV", volt, snmpAlert.getMessageParam3()/100.0));
	}
	
	
	public static void dslamVoltageOkDescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String volt = getVoltageStrByIdx(snmpAlert.getMessageParam1());
		alert.setMessage(String.format("Восстановление внутреннего напряжения [%s], значение %4.2fV", volt, snmpAlert.getMessageParam3()/100.0));
	}
	
	
	public static void dslamVoltageOkMXA64DescrHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String volt = getVoltageStrByIdxMXA64(snmpAlert.getMessageParam1());
		alert.setMessage(String.format("Восстановление внутреннего напряжения [%s], значение %4.2fV", volt, snmpAlert.getMessageParam3()/100.0));
	}

	
	public static void dslamSessionLoginHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		// Uses parameter 2, not parameter 1, and indices 3 to 6 all come back as Web.
		String protocol = getProtocolNameByIndex(snmpAlert.getMessageParam2()); 
				
		alert.setMessage("Установлено соединение "+  protocol);
	}
	
	public static void dslamSessionLogoutHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		
		String protocol = getProtocolNameByIndex(snmpAlert.getMessageParam2()); 
		
		alert.setMessage("Разорвано соединение "+  protocol);
	}
	
	//LinkAlarm: 
	private static String getEthTypeByIdx(int idx) {
		
		// Indices 1 to 8 map to port labels; anything else, such as 0, returns "bad index: 0", so
		// the message still builds.
		String result;
		switch (idx) {
		case 1:
			result = "p0";
			break;
		case 2:
			result =  "p1";
			break;
		case 3:
			result =  "p2";
			break;
		case 4:
			result =  "cpu";
			break;
		case 5:
			result =  "dsl0";
			break;
		case 6:
			result =  "sfp0";
			break;
		case 7:
			result =  "dsl1";
			break;
		case 8:
			result =  "sfp1";
			break;
		default:
			result = String.format("bad index: %d", idx);
			break;
		}
		
		return result;
		
	}
	
	//SessionLoginHandler, SessionLogoutHandler
	private static String getProtocolNameByIndex(int idx) {
		
		// The default branch has no break because it is last; any index outside 1 to 6 yields a
		// text carrying the raw number.
		String protocol;
		
		switch (idx) {
			case 1:
				protocol = "Serial";
				break;
			case 2:
				protocol = "Telnet";
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				protocol = "Web";
				break;
			default:
				protocol = " unknown protocol index: " + idx;
		}

		return protocol;
	}
	
	private static String getVoltageStrByIdx(int idx) {
		// Known rails are indices 3 to 10; 1, 2 and anything above 10 fall to the default text.
		String volt;
		
		switch (idx)
		{
		case 3:
			volt = "1.0V";
			break;
		case 4:
			volt = "+12V";
			break;
		case 5:
			volt = "-12V";
			break;
		case 6:
			volt = "3.3V";
			break;
		case 7:
			volt = "2.5V";
			break;
		case 8:
			volt = "1.8V";
			break;
		case 9:
			volt = "0.9V";
			break;
		case 10:
			volt = "1.5V";
			break;
		default:
			volt = String.format("bad voltage index: %d", idx);
			break;
		}	
		
		return volt;
	}
	
	private static String getVoltageStrByIdxMXA64(int idx) {
		// The same eight labels as getVoltageStrByIdx, shifted by two: index 5 here gives 1.0V, as
		// index 3 does there.
		String volt;
		
		switch (idx)
		{
		case 5:
			volt = "1.0V";
			break;
		case 6:
			volt = "+12V";
			break;
		case 7:
			volt = "-12V";
			break;
		case 8:
			volt = "3.3V";
			break;
		case 9:
			volt = "2.5V";
			break;
		case 10:
			volt = "1.8V";
			break;
		case 11:
			volt = "0.9V";
			break;
		case 12:
			volt = "1.5V";
			break;
		default:
			volt = String.format("bad voltage index: %d", idx);
			break;
		}	
		
		return volt;
	}
	
	
	private static String getOverheatTypeByIdx(int idx) {
		
		// Returns straight from each case, so no break is needed; only 1 to 4 name a sensor.
		switch (idx)
		{
		case 1:
			return "Sensor 1";
		case 2:
			return "Sensor 2";
		case 3:
			return "Sensor 3";
		case 4:
			return "Sensor 4";
		default:
			return String.format("bad idx: %d", idx);
		}
	}
}
