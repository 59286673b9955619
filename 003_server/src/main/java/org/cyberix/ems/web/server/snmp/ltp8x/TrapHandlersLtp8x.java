/*
 * Rewrites the text of SNMP trap alerts in place into readable descriptions. Each public handler
 * casts the alert to SnmpAlert, pulls words out of the space-separated trap text and numeric
 * values out of the message params, then puts them into the alert's description format with
 * String.format or into a fixed text. Private helpers and enums turn raw codes into text:
 * load-average periods, storm reasons, ONT traffic types and firmware download errors. No state is
 * kept between calls except in the firmware error enum, whose display names are looked up in the
 * message catalogue once per constant.
 */
package org.cyberix.ems.web.server.snmp.ltp8x;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xUplinkPorts;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.snmp.SnmpConversions;

public class TrapHandlersLtp8x {

	/**
	 * Обработчик формирования описания
	 */
	public static void userLoginAlarmDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		String message = alert.getMessage();
		String username = "unknown";
		String addr = "unknown";
		String proto = "unknown";

		if (message.startsWith("user") == false) {
			message = SnmpConversions.reconstructOctetString(message);
		}
		String[] spDescription = message.split(" ");

		if (spDescription.length > 1) {
			username = spDescription[1];
		}
		if (spDescription.length > 2) {
			addr = spDescription[2];
		}
		if (spDescription.length > 6) {
			proto = spDescription[6];
		}
		proto = proto.trim();
		// The protocol "COM" is shown as "Serial"; any other word is passed through unchanged.
		if (proto.equals("COM")) {
			proto = "Serial";
		}

		// The cast fails with ClassCastException for an alert that is not an SnmpAlert. The
		// description format receives the user, the address and the protocol, in that order.
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), username, addr, proto));
	}

	public static void userLoginOkDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		String username = "unknown";
		String addr = "unknown";
		String proto = "unknown";

        // Unlike the alarm handler, the text is never passed through reconstructOctetString, and
        // the protocol is read from word 6 (index 5) instead of word 7.
        String[] spDescription = alert.getMessage().split(" ");

		if (spDescription.length > 1) {
			username = spDescription[1];
		}
		if (spDescription.length > 2) {
			addr = spDescription[2];
		}
		if (spDescription.length > 5) {
			proto = spDescription[5];
		}
		proto = proto.trim();
		if (proto.equals("COM")) {
			proto = "Serial";
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), username, addr, proto));
	}

	/**
	 * Обработчик формирования описания
	 */
	public static void userLogoutOkDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		String[] spDescription = alert.getMessage().split(" ");

		String username = "user";
		String proto = "";
		// The thresholds differ from the login handlers: the user needs at least three words and
		// the address at least four. The defaults are "user" and "host", and the protocol is empty
		// when the text has seven words or fewer.
		if (spDescription.length > 2) {
			username = spDescription[1];
		}

		String addr = "host";
		if (spDescription.length > 3) {
			addr = spDescription[2];
		}
		if (spDescription.length > 6) {
			proto = spDescription[6];
		}
		proto = proto.trim();
		if (proto.equals("COM")) {
			proto = "Serial";
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), username, addr, proto));
	}

	/**
	 * Maps period index 0, 1 and 2 to "1", "5" and "15" minutes. Any other index yields "[error
	 * n]" instead of failing.
	 */
	private static String getLoadAverageString(int idx) {
		switch (idx) {
			case 0: return "1";
			case 1: return "5";
			case 2: return "15";
			default: return String.format("[error %d]", idx);
		}
	}

	/**
	 * Reads word idx+2, but only when the text has more than four words, divides it by 100 and
	 * formats it with two decimals. For idx 1 and "a b 120 250 310", word index 3 is "250", which
	 * gives "2.50". A bad number or index is swallowed, and the whole text is then returned
	 * unchanged.
	 */
	private static String getValueLA(String description, int idx) {
		String result = description;
		try {
	        String[] spDescription = description.split(" ");
	        if (spDescription.length > 4) {
	        	result = spDescription[idx + 2];
	        	float value = Float.valueOf(result);
	        	value /= 100f;
	        	result = String.format("%4.2f", value);
	        }
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Обработчик формирования описания
	 */
	public static void ltpLoadAverageAlarmDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		// messageParam1 picks both the period label and the word read from the trap text, so the
		// two values always refer to the same period.
		alert.setMessage(String.format(snmpAlert.getDescrFormat(),
				getLoadAverageString(snmpAlert.getMessageParam1()),
				getValueLA(alert.getMessage(), snmpAlert.getMessageParam1())));
	}

	/**
	 * Обработчик формирования описания
	 */
	public static void plcLoadAverageAlarmDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(),
				getLoadAverageString(snmpAlert.getMessageParam1()),
				getValueLA(alert.getMessage(), snmpAlert.getMessageParam1())));
	}

	public static void ltpLoadAverageOkDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(),
				getLoadAverageString(snmpAlert.getMessageParam1()),
				getValueLA(alert.getMessage(), snmpAlert.getMessageParam1())));
	}

	public static void plcLoadAverageOkDescrHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;

		// Uses a fixed text instead of the description format, with the module prefix first, then
		// the period label, then the value.
		alert.setMessage(String.format("%sСредняя загрузка системы за %s мин. в норме [%s]",
				getModuleName(alert),
				getLoadAverageString(snmpAlert.getMessageParam1()),
				getValueLA(alert.getMessage(), snmpAlert.getMessageParam1())));
	}

	private static String getModuleName(AlertCyberix alert) {
		String result = "";

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		// Only OIDs under this prefix get a "Slot N. PLC8. " prefix, with N taken from
		// messageParam3; for any other OID the prefix is empty.
		if (snmpAlert.getMessageOID().startsWith("1.3.6.1.4.1.35265.1.22.100.3")) { // PLC8
			result = String.format("Слот %d. PLC8. ", snmpAlert.getMessageParam3());
		}
		return result;
	}

	private static boolean checkMaxInt(int value) {
		boolean result = false;
		if (value == Integer.MAX_VALUE) {
			result = true;
		}
		return result;
	}

	public static void ltp8xDuplicateMacAlarmTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		// Text that already begins with "mac" is left as it is. For other text, the interface
		// label becomes "trunk N" when messageParam2 is 1 and "port N" otherwise, with N from
		// messageParam3.
		if (alert.getMessage().startsWith("mac") == false) {
			SnmpAlert snmpAlert = (SnmpAlert)alert;

			//trunk
			String inter = String.format("%s %d", (snmpAlert.getMessageParam2() == 1) ? "trunk" : "port", snmpAlert.getMessageParam3());
			alert.setMessage(String.format(snmpAlert.getDescrFormat(), inter, alert.getMessage(), snmpAlert.getMessageParam1()));
		}
	}

	public static void ltp8xDuplicateMacOkTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;

		//trunk
		String inter = String.format("%s %d", (snmpAlert.getMessageParam2() == 1) ? "trunk" : "port", snmpAlert.getMessageParam3());
		// This handler always rewrites, and it passes the trap text before the interface label,
		// the reverse of the alarm handler's order. Each description format must match its own
		// handler's order.
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), alert.getMessage(), inter, snmpAlert.getMessageParam1()));
	}

	/**
	 * Сработал аварийный сигнал для plc8OntPhysicalAlarm
	 * Формируем описание
	 */
	public static void plc8OntPhysicalAlarmTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;

		// The description format is not used here; the slot from messageParam3, the ONT text and
		// the link from messageParam1 are joined in that order.
		String message = Convert.concatObj(new Object[]{
				"Слот ", snmpAlert.getMessageParam3(),
				" PLC8: Отключение ONT: ", alert.getMessage(),
				" на оптическом линке ", snmpAlert.getMessageParam1()});
		alert.setMessage(message);
	}

	/**
	 *  Сработал сигнал "OK" для plc8OntPhysicalAlarm.
	 * Формируем описание
	 */
	public static void plc8OntPhysicalOkTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;

		String message = Convert.concatObj(new Object[]{
				"Слот ", snmpAlert.getMessageParam3(),
				" PLC8: Подключение ONT: ", alert.getMessage(),
				" на оптическом линке ", snmpAlert.getMessageParam1()});

		alert.setMessage(message);
	}

	/**
	 * Сработал аварийный сигнал для ltp8xONTSignalDegrade
	 * Формируем описание
	 */
	public static void ltp8xONTSignalDegradeTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		String ontName = "";
		// With no message, the ONT name stays empty. A one-word message yields a note followed by
		// the raw text instead of a name.
		if (alert.getMessage() != null) {
			final String[] split = alert.getMessage().split(" ");
			if (split.length > 1) {
				ontName = split[1];
			} else {
				ontName = Convert.concatObj("Unknown message format : ", alert.getMessage());
			}
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;

		// The format receives messageParam1, messageParam2 and then the ONT name.
		String message = String.format(snmpAlert.getDescrFormat(),
				snmpAlert.getMessageParam1(), snmpAlert.getMessageParam2(), ontName);

		alert.setMessage(message);
	}

	/**
	 * Сработал аварийный сигнал для plc8ONTSignalDegrade
	 * Формируем описание
	 */
	public static void plc8ONTSignalDegradeTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		String ontName = "";
		if (alert.getMessage() != null) {
			final String[] split = alert.getMessage().split(" ");
			// The ONT name is word 5 (index 4) here, and the format receives the slot from
			// messageParam3 first.
			if (split.length > 4) {
				ontName = split[4];
			} else {
				ontName = Convert.concatObj("Unknown message format : ", alert.getMessage());
			}
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;

		String message = String.format(snmpAlert.getDescrFormat(),
				snmpAlert.getMessageParam3(),
				snmpAlert.getMessageParam1(),
				snmpAlert.getMessageParam2(),
				ontName);
		alert.setMessage(message);
	}

	/**
	 * ltp8xPonAlarmChannel
	 */
	public static void ltpPonAlarmChannelTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		String orig = alert.getMessage();
		String[] split = orig.split(" ");
		// The error is word 3 when present; otherwise the whole trap text is used.
		String error = split.length > 2 ? split[2] : orig;

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), snmpAlert.getMessageParam1(), error));
	}

	/**
	 * plc8PonAlarm
	 */
	public static void plcPonAlarmChannelTrap(AlertCyberix alert) {
		if (alert == null) {
			return;
		}

		String orig = alert.getMessage();
		String[] split = orig.split(" ");
		String slot = "";
		String error = "";

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		slot = Convert.concatObj("Слот ", snmpAlert.getMessageParam3(), " PLC8: ");
		// The error is word 6 (index 5), falling back to the whole text. The format receives the
		// slot (messageParam3), messageParam1 and the error.
		error = split.length > 5 ? split[5] : orig;

		alert.setMessage(String.format(snmpAlert.getDescrFormat(), snmpAlert.getMessageParam3(), snmpAlert.getMessageParam1(), error));
	}

	/**
	 * ont firmware download error
	 */
	private static enum ONTFirmwareDownloadError {
		lowEmptySpace("недостаточно дискового пространства", 1),
		otherError("TFTP", -1);

		private String name;
		private int index;
		private boolean reinitFromLanguage;

		ONTFirmwareDownloadError(String name, int index){
			this.name = name;
			this.index = index;
		}

		public static ONTFirmwareDownloadError getByIndex(int id){
			for (ONTFirmwareDownloadError val : ONTFirmwareDownloadError.values()){
				if (val.index == id) return val;
			}
			return otherError;
		}

		public String getName() {
			if (reinitFromLanguage == false){
				setNameFromLang();
			}
			return name;
		}

		private void setNameFromLang(){
			if (reinitFromLanguage){
				return;
			}
			reinitFromLanguage = true;

			String key = LanguageTools.getClassItemKey(getClass(), name(), "name");
			String value = Msg.getMessage(key);

			// When the lookup returns the key itself, the built-in text stays in place.
			if (key.equals(value) == false){
				name = value;
			}
		}
	}

	/**
	 * ltp8xONTFirmwareDownloadError
	 */
	public static void ltp8xONTFirmwareDownloadErrorDescriptionHandler(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert)alert;

		ONTFirmwareDownloadError error = ONTFirmwareDownloadError.getByIndex(snmpAlert.getMessageParam2());

		// The format receives the error name and then the alert's message description.
		String msg = String.format(snmpAlert.getDescrFormat(), error.getName(), snmpAlert.getMessageDescription());
		alert.setMessage(msg);
	}

	/**
	 * storm reason
	 */
	private static enum Reason {
		errors_on_port,
		broadcast,
		multicast,
		unknown_unicast,
		ARP,
		ICMPv6,
		IGMP,
		LACP,
		STP
	}

	/**
	 * ltp8xStormDescription
	 */
	public static void ltp8xStormDescriptionHandler(AlertCyberix alert) {
		SnmpAlert snmpAlert = (SnmpAlert)alert;

		String trafficType;

		try {
			// A code outside 0..8, negative ones included, throws ArrayIndexOutOfBoundsException,
			// and the reason becomes "unknown".
			trafficType = Reason.values()[snmpAlert.getMessageParam2()].name();
		} catch (ArrayIndexOutOfBoundsException e) {
			trafficType = "unknown";
		}

		// messageParam1 is shifted by 9 before the interface name lookup, so a value of 1 looks up
		// SNMP index 10.
		String ifindex = Ltp8xUplinkPorts.getInterfaceNameBySnmpIndex(snmpAlert.getMessageParam1() + 9);
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), ifindex, trafficType));
	}

	private enum OntTrafficType {
		broadcast,
		multicast
	}

	/**
	 * ltp8xOntStormDescriptionHandler
	 */
	public static void ltp8xOntStormDescriptionHandler(AlertCyberix alert) {
		// The serial is word 2 of the text. A one-word message throws
		// ArrayIndexOutOfBoundsException here, and that exception is not caught.
		String serial = alert.getMessage().split(" ")[1];
		SnmpAlert snmpAlert = (SnmpAlert)alert;

		String trafficType;

		try {
			// messageParam3 is 1-based: 1 means broadcast, 2 means multicast, and anything else
			// gives "unknown".
			trafficType = OntTrafficType.values()[snmpAlert.getMessageParam3() - 1].name();
		} catch (ArrayIndexOutOfBoundsException e) {
			trafficType = "unknown";
		}


		alert.setMessage(String.format(snmpAlert.getDescrFormat(), snmpAlert.getMessageParam1(),
				snmpAlert.getMessageParam2(),
				serial,
				trafficType));
	}

	public static void ltp8xPhysicalLayerBlockAlarmDescriptionHandler(AlertCyberix alert) {

		String message = alert.getMessage();
		String seconds = "";

		// the word after "for" holds the blocking duration
		int i = message.indexOf("for");
		if (i != -1) {
			// indexOf finds the first "for" anywhere in the text, and the word after it is taken.
			// For example, "blocked for 60 seconds" gives "60".
			seconds = message.substring(i).split(" ")[1];
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		String interfaceName = Ltp8xUplinkPorts.getInterfaceNameBySnmpIndex(snmpAlert.getMessageParam1() + 9);


		String reason;

		try {
			reason = Reason.values()[snmpAlert.getMessageParam2()].name();
		} catch (ArrayIndexOutOfBoundsException e) {
			reason = "unknown";
		}

		// When seconds were found and the catalogue returns an entry, that entry wraps the number
		// as a format. Otherwise the bare number, or an empty string, is used.
		String regex = Msg.getMessage("ltp.server.seconds.regex");

		if (seconds.equals("") == false && regex != null) {
			seconds = String.format(regex, seconds);
		}

		alert.setMessage(String.format(snmpAlert.getDescrFormat(), interfaceName, seconds, reason));
	}

	public static void ltp8xPhysicalLayerBlockOkDescriptionHandler(AlertCyberix alert) {

		String message = alert.getMessage();
		String afterStorm = "";

		// "timeout" is checked before "manually". When neither word appears, the recovery text
		// stays empty.
		if (message.contains("timeout")) {
			afterStorm = Msg.getMessage("ltp.server.afterstorm.timeout");
		} else if (message.contains("manually")) {
			afterStorm = Msg.getMessage("ltp.server.afterstorm.manually");
		}

		SnmpAlert snmpAlert = (SnmpAlert)alert;
		String interfaceName = Ltp8xUplinkPorts.getInterfaceNameBySnmpIndex(snmpAlert.getMessageParam1() + 9);

		String reason;

		try {
			reason = Reason.values()[snmpAlert.getMessageParam2()].name();
		} catch (ArrayIndexOutOfBoundsException e) {
			reason = "unknown";
		}

		// The format receives the interface name, the recovery text and the reason. The reason
		// uses the same code mapping as the storm handler.
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), interfaceName, afterStorm, reason));

	}
}
