/*
 * Turns incoming SNMP traps into readable alert text, one public static handler per trap kind.
 * Each handler casts the AlertCyberix to SnmpAlert and, if it needs trap data, scans the alert's
 * original variable bindings for OIDs looked up by name in the GenericOids, CiscoOids, TrapOids or
 * EsrOids tables. The values found go into the message, usually through String.format applied to
 * the alert's description format, and sometimes also into the numeric message parameters. Most
 * data-reading handlers then set the bindings to null so the raw trap data is dropped. The
 * simplest handlers read no bindings and copy the description format as the message. No state is
 * shared between handlers; all input and output travel through the alert object.
 */
package org.cyberix.ems.web.server.snmp.esr;

import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.keepalived.IneAddressType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.TrapOids;
import org.cyberix.ems.web.server.module.system.CiscoOids;
import org.cyberix.ems.web.server.module.system.GenericOids;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Класс обработчиков Traps ESR.
 */
public class TrapHandlerEsr {

	/**
	 * Обработчик трапа о заданной скорости вентилятора.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void fanTrapHand(AlertCyberix alert) {
		// Stays null unless a binding with exactly the fan-index OID is found. The value is later
		// passed to Integer.parseInt, so the trap is expected to carry that binding as a decimal
		// string.
		String cyberixEnvFanIndex = null;
		// Casting a null reference yields null without error, so the null check below still runs
		// before any method is called on the alert.
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Проверка переданных параметров
		 */
		if (alert == null) {
			return;
		}

		// With no bindings there is nothing to extract. The trap OID is logged so the source can
		// be identified, and the alert keeps whatever message it already had.
		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		// The bindings are held on the alert without a type, hence the unchecked cast. A vector
		// holding other element types would fail only when the loop reads an element.
		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		// An empty vector is logged with its own "(empty)" text, so it can be told apart from the
		// null case above.
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			/**
			 * Номер вентилятора
			 */
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvFan.get("cyberixEnvFanIndex"))) {
				// The equals check needs an exact OID, so only a binding without an instance
				// suffix matches. If several bindings match, the last one read wins.
				cyberixEnvFanIndex = variableBinding.getVariable().toString();
			}
		}

		// The same index is stored in param 1 as an integer and is put into the message as text.
		// For a binding value of "2", both carry 2.
		snmpAlerv.setMessageParam1(Integer.parseInt(cyberixEnvFanIndex));

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				cyberixEnvFanIndex));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Обработчик трапа о заданной температуре.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void tempTrapHand(AlertCyberix alert) {
		// Each of these three text values stays null if its binding is absent, and String.format
		// then prints it as the word "null".
		String cyberixEnvTempUnits = null;
		String cyberixEnvTempThresholdHighUnits = null;
		String cyberixEnvTempThresholdLowUnits = null;
		// Zero is the fallback unit code when the trap carries no measurement-units binding.
		// EsrTempMeasurement.getByCode turns the code into the unit text that is placed last in
		// the message.
		int cyberixEnvTempMeasurementUnits = 0;

		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Проверка переданных параметров
		 */
		if (alert == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			/**
			 * Текущая температура
			 */
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvTemp.get("cyberixEnvTempUnits"))) {
				cyberixEnvTempUnits = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvTemp
							.get("cyberixEnvTempThresholdHighUnits"))) {
				// The thresholds are read as text, in whatever form the variable's toString gives;
				// for example, an integer variable holding 75 becomes "75".
				cyberixEnvTempThresholdHighUnits = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvTemp
							.get("cyberixEnvTempThresholdLowUnits"))) {
				cyberixEnvTempThresholdLowUnits = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvTemp
							.get("cyberixEnvTempMeasurementUnits"))) {
				cyberixEnvTempMeasurementUnits = variableBinding.getVariable()
						.toInt();
			}
		}

		// The four format arguments are the current temperature, the high threshold, the low
		// threshold and the unit name. The description format must place its specifiers in that
		// order.
		String cyberixEnvTempMeasurementUnitsString = EsrTempMeasurement
				.getByCode(cyberixEnvTempMeasurementUnits);

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				cyberixEnvTempUnits, cyberixEnvTempThresholdHighUnits,
				cyberixEnvTempThresholdLowUnits,
				cyberixEnvTempMeasurementUnitsString));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Обработчик трапа состояния питающего блока.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void powerSupplyTrapHand(AlertCyberix alert) {
		// The index stays 0 if no binding matches, and 0 is then both stored in param 1 and passed
		// to EsrEnvPowerSupplyIndex.getNameByCode.
		int index = 0;
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Проверка переданных параметров
		 */
		if (alert == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> variableBindings = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (variableBindings.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Поиск параметров
		 */
		for (VariableBinding variableBinding : variableBindings) {
			// startsWith accepts any OID under the index column. If the column OID is c, a binding
			// with OID c.2 matches here, whereas equals would reject it.
			if (variableBinding
					.getOid()
					.startsWith(
							GenericOids.cyberixEnvPowerSupply
									.get("cyberixEnvPowerSupplyIndex"))) {
				// The last matching binding sets the index; an integer value of 1 stores 1.
				index = variableBinding.getVariable().toInt();
			}
		}

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);

		/**
		 * Запись необходимых параметров в специальные поля тревоги
		 */
		snmpAlerv.setMessageParam1(index);

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		snmpAlerv.setMessage(String.format(snmpAlerv.getDescrFormat(),
				EsrEnvPowerSupplyIndex.getNameByCode(index)));
	}

	/**
	 * Обработчик трапа изменения состояния файлового менеджера.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void fileManagerTrapHandler(AlertCyberix alert) {
		// No bindings are read. The description format becomes the message exactly as it is, so
		// any format specifiers in it show up literally.
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Обработчик trap аутентификации SNMP.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void authenticationFailureTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Обработчик trap межсетевого экрана на DOS.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void cyberixFirewallScreensDosTrapHandler(AlertCyberix alert) {
		// Like the other firewall handlers, this reads no bindings and leaves them attached to the
		// alert.
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Обработчик trap межсетевого экрана о подозрительных пакетах.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void cyberixFirewallScreensPacketsTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Copies the description format into the message without reading the bindings or clearing
	 * them.
	 */
	public static void cyberixFirewallScreensReconTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Copies the description format into the message; the trap's bindings are neither read nor
	 * cleared.
	 */
	public static void cyberixConfigActionTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		/**
		 * Формирование удобочитаемого текстового сообщения
		 */
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Обработчик трапа о нехватке оперативной памяти.
	 * 
	 * @param alert
	 *            тревога
	 */
	public static void cyberixEnvMemoryTrapHand(AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		// Numeric codes default to 0 and text fields to an empty string, so a missing binding
		// leaves a blank in the message instead of the word "null" seen in the temperature
		// handler.
		int cyberixEnvMemoryType = 0;
		int cyberixEnvMemoryMeasurementUnits = 0;
		String cyberixEnvMemoryFreeUnits = "";
		String cyberixEnvMemoryThresholdHigh = "";
		String cyberixEnvMemoryThresholdHighUnits = "";
		String cyberixEnvMemoryFreePercent = "";
		String cyberixEnvMemoryThresholdLow = "";
		String cyberixEnvMemoryThresholdLowUnits = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			// The null test is made on the cast result rather than on alert. Both are the same
			// reference, so the outcome is the same.
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			// Every binding is checked against all eight keys with exact OID matching. A later
			// binding with the same OID overwrites an earlier value.
			if (variableBinding.getOid().equals(
					GenericOids.cyberixEnvMemoryTraps.get("cyberixEnvMemoryType"))) {
				cyberixEnvMemoryType = variableBinding.getVariable().toInt();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryMeasurementUnits"))) {
				cyberixEnvMemoryMeasurementUnits = variableBinding.getVariable()
						.toInt();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryFreeUnits"))) {
				cyberixEnvMemoryFreeUnits = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryFreePercent"))) {
				cyberixEnvMemoryFreePercent = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryThresholdHigh"))) {
				cyberixEnvMemoryThresholdHigh = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryThresholdHighUnits"))) {
				cyberixEnvMemoryThresholdHighUnits = variableBinding
						.getVariable().toString();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryThresholdLow"))) {
				cyberixEnvMemoryThresholdLow = variableBinding.getVariable()
						.toString();
			}
			if (variableBinding
					.getOid()
					.equals(GenericOids.cyberixEnvMemoryTraps
							.get("cyberixEnvMemoryThresholdLowUnits"))) {
				cyberixEnvMemoryThresholdLowUnits = variableBinding.getVariable()
						.toString();
			}
		}

		// The type and unit codes are turned into names before formatting. The format receives
		// eight arguments in this order: type, unit, free amount, free percent, high threshold,
		// high-threshold units, low threshold, low-threshold units.
		String cyberixEnvMemoryTypeString = EsrMemoryType
				.getByCode(cyberixEnvMemoryType);
		String cyberixEnvMemoryMeasurementUnitsString = EsrMemoryMeasurement
				.getByCode(cyberixEnvMemoryMeasurementUnits);

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				cyberixEnvMemoryTypeString, cyberixEnvMemoryMeasurementUnitsString,
				cyberixEnvMemoryFreeUnits, cyberixEnvMemoryFreePercent,
				cyberixEnvMemoryThresholdHigh, cyberixEnvMemoryThresholdHighUnits,
				cyberixEnvMemoryThresholdLow, cyberixEnvMemoryThresholdLowUnits));

		// Among the handlers here, only this one sets the alarm flag, and it does so after the
		// message is built.
		snmpAlerv.setAlarmFlag(1);
		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Reads the fan description and state from table bindings matched by OID prefix. The message
	 * becomes the description string itself rather than a filled-in description format, and it is
	 * empty if the trap lacks that binding.
	 */
	public static void ciscoEnvMonFanStatusChangeTrapHand(AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		int ciscoEnvMonFanState = 0;
		String ciscoEnvMonFanStatusDescr = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding
					.getOid()
					.startsWith(
							CiscoOids.ciscoEnvMonFanStatus
									.get("ciscoEnvMonFanStatusDescr"))) {
				ciscoEnvMonFanStatusDescr = variableBinding.getVariable()
						.toString();
			}

			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoEnvMonFanStatus.get("ciscoEnvMonFanState"))) {
				ciscoEnvMonFanState = variableBinding.getVariable().toInt();
			}
		}

		EsrCiscoEnvMonState.getByCode(ciscoEnvMonFanState);
		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(ciscoEnvMonFanStatusDescr);

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Matches the supply-status bindings by OID prefix. Only the description text reaches the
	 * message, and it is an empty string when the trap lacks it.
	 */
	public static void ciscoEnvMonSupplyStatusChangeTrapHand(AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		String ciscoEnvMonSupplyState = "";
		String ciscoEnvMonSupplyStatusDescr = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding
					.getOid()
					.startsWith(
							CiscoOids.ciscoEnvMonSupplyStatus
									.get("ciscoEnvMonSupplyStatusDescr"))) {
				ciscoEnvMonSupplyStatusDescr = variableBinding.getVariable()
						.toString();
			}

			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoEnvMonSupplyStatus.get("ciscoEnvMonSupplyState"))) {
				ciscoEnvMonSupplyState = variableBinding.getVariable()
						.toString();
			}
		}

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(ciscoEnvMonSupplyStatusDescr);

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Copies the description format into the message; the bindings are left untouched.
	 */
	public static void ciscoEnvMonShutdownTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Collects a temperature sensor's state, description and value by OID prefix. They are
	 * formatted in the order state, description, value, which differs from the order the loop
	 * checks them in; every missing field prints as an empty string.
	 */
	public static void ciscoEnvMonTemperatureStatusChangeTrapHand(
			AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		String ciscoEnvMonTemperatureState = "";
		String ciscoEnvMonTemperatureStatusValue = "";
		String ciscoEnvMonTemperatureStatusDescr = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding
					.getOid()
					.startsWith(
							CiscoOids.ciscoEnvMonTemperatureStatus
									.get("ciscoEnvMonTemperatureStatusDescr"))) {
				ciscoEnvMonTemperatureStatusDescr = variableBinding
						.getVariable().toString();
			}

			if (variableBinding
					.getOid()
					.startsWith(
							CiscoOids.ciscoEnvMonTemperatureStatus
									.get("ciscoEnvMonTemperatureState"))) {
				ciscoEnvMonTemperatureState = variableBinding.getVariable()
						.toString();
			}

			if (variableBinding
					.getOid()
					.startsWith(
							CiscoOids.ciscoEnvMonTemperatureStatus
									.get("ciscoEnvMonTemperatureStatusValue"))) {
				ciscoEnvMonTemperatureStatusValue = variableBinding
						.getVariable().toString();
			}
		}

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				ciscoEnvMonTemperatureState, ciscoEnvMonTemperatureStatusDescr,
				ciscoEnvMonTemperatureStatusValue));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Extracts the flash device name by OID prefix and supplies it as the single format argument.
	 * It is an empty string if absent.
	 */
	public static void ciscoFlashDeviceTrapHand(AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		String ciscoFlashDeviceName = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoFlashDevice.get("ciscoFlashDeviceName"))) {
				ciscoFlashDeviceName = variableBinding.getVariable().toString();
			}
		}

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				ciscoFlashDeviceName));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Formats the sensor value first and then the threshold value into the description format.
	 * Both default to empty strings when their bindings are missing.
	 */
	public static void entSensorTrapHand(AlertCyberix alert) {
		/*
		 * Поля для формирования тревоги
		 */
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		String entSensorValue = "";
		String entSensorThresholdValue = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding.getOid().startsWith(
					CiscoOids.entSensor.get("entSensorValue"))) {
				entSensorValue = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().startsWith(
					CiscoOids.entSensor.get("entSensorThresholdValue"))) {
				entSensorThresholdValue = variableBinding.getVariable()
						.toString();
			}
		}

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				entSensorValue, entSensorThresholdValue));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Copies the description format into the message without reading the bindings.
	 */
	public static void entConfigChangeTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		alert.setMessage(snmpAlerv.getDescrFormat());
	}

	/**
	 * Gathers five log-history fields by OID prefix. They are formatted in the order facility,
	 * severity, message name, message text, timestamp, so the description format must follow that
	 * order.
	 */
	public static void messageGeneratedTrapHandler(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;
		String clogHistFacility = "";
		String clogHistMsgText = "";
		String clogHistMsgName = "";
		String clogHistTimestamp = "";
		String clogHistSeverity = "";

		/**
		 * Проверка переданных параметров
		 */
		if (snmpAlerv == null) {
			return;
		}

		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(null)",
					snmpAlerv.getMessageOID()));
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error(Convert.concatObj(
					"No VariableBindings for alert(empty)",
					snmpAlerv.getMessageOID()));
			return;
		}

		/**
		 * Обработка переданных параметров
		 */
		for (VariableBinding variableBinding : vb) {
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoClogHist.get("clogHistFacility"))) {
				// Each field takes the value of the last binding under its column prefix.
				clogHistFacility = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoClogHist.get("clogHistSeverity"))) {
				clogHistSeverity = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoClogHist.get("clogHistMsgName"))) {
				clogHistMsgName = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoClogHist.get("clogHistMsgText"))) {
				clogHistMsgText = variableBinding.getVariable().toString();
			}
			if (variableBinding.getOid().startsWith(
					CiscoOids.ciscoClogHist.get("clogHistTimestamp"))) {
				clogHistTimestamp = variableBinding.getVariable().toString();
			}
		}

		/**
		 * Формирование удобочитаемого текстового сообщения
		 */

		alert.setMessage(String.format(snmpAlerv.getDescrFormat(),
				clogHistFacility, clogHistSeverity, clogHistMsgName,
				clogHistMsgText, clogHistTimestamp));

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);
	}

	/**
	 * Обработчик события достижения лимита станций в Wi-Fi бридже.
	 * 
	 * @param alert
	 *            трап
	 */
	public static void tunnelWiFiBridgeMembersNumberHigh(AlertCyberix alert) {
		// Unlike most handlers, this one sets no message text. It writes the interface index into
		// param 1 and the text into the message description, and it leaves the bindings attached
		// to the alert.
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Проверяем переданные параметры.
		 */
		if (snmpAlerv == null)
			return;
		// The log lines here name the handler rather than the trap OID.
		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp
					.error("tunnelWiFiBridgeMembersNumberHigh: no variable bindings");
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp
					.error("tunnelWiFiBridgeMembersNumberHigh: empty variable bindings vector");
			return;

		}

		/**
		 * Искомые с помощью трапа данные.
		 */
		String cyberixDescr = " ";
		// If a binding is absent, the defaults are an index of 0 and a description of one space.
		int ifindex = 0;

		/**
		 * Обрабатываем содержимое трапа.
		 */
		for (VariableBinding variableBinding : vb) {
			OID oid = variableBinding.getOid();
			Variable variable = variableBinding.getVariable();

			// Both keys are compared exactly against TrapOids entries, so OIDs that carry an
			// instance suffix are not picked up.
			if (oid.equals(TrapOids.esrV2TrapContents.get("ifIndex"))) {
				ifindex = variable.toInt();
			}

			if (oid.equals(TrapOids.esrV2TrapContents.get("cyberixDescr"))) {
				cyberixDescr = variable.toString();
			}

		}

		/**
		 * Формируем сообщение на основе полученных данных.
		 */

		snmpAlerv.setMessageParam1(ifindex);
		snmpAlerv.setMessageDescription(cyberixDescr);

		return;
	}

	/**
	 * Обработчик события изменения статуса созданного туннеля.
	 * 
	 * @param alert
	 *            трап
	 */
	public static void tunnelWiFiOp(AlertCyberix alert) {
		SnmpAlert snmpAlerv = (SnmpAlert) alert;

		/**
		 * Поверяем переданные параметры.
		 */
		if (snmpAlerv == null)
			return;
		if (snmpAlerv.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error("tunnelWiFiOp: no variable bindings");
			return;
		}

		@SuppressWarnings("unchecked")
		Vector<VariableBinding> vb = (Vector<VariableBinding>) snmpAlerv
				.getOriginalVariableBindings();
		if (vb.isEmpty()) {
			LogWriter.snmp.error("tunnelWiFiOp: empty variable bindings vector");
			return;

		}

		/**
		 * Искомые с помощью трапа данные.
		 */
		String tunnelWiFiOpStatusDescr = "";
		// The defaults record a failed operation with an internal error. A trap without status
		// bindings therefore still yields a failure result in params 1 and 2.
		int tunnelWiFiOpStatus = TunnelWiFiOpStatus.FAILED.getNumber();
		int tunnelWiFiOpErrorStatus = TunnelWiFiOpErrorStatus.INTERNAL_ERROR
				.getNumber();
		int tunnelWiFiOpAddressType = IneAddressType.unknown.getNumber();
		String tunnelWiFiOpRemoteAddress = "";

		/**
		 * Обрабатываем содержимое трапа.
		 */
		for (VariableBinding variableBinding : vb) {
			// Row columns are matched by prefix. Each if without braces covers only the single
			// assignment that follows it.
			if (variableBinding
					.getOid()
					.startsWith(
							EsrOids.tunnelWiFiOpEntry
									.get("tunnelWiFiOpStatusDescr")))
				tunnelWiFiOpStatusDescr = variableBinding.getVariable()
						.toString();

			if (variableBinding.getOid().startsWith(
					EsrOids.tunnelWiFiOpEntry.get("tunnelWiFiOpStatus")))
				tunnelWiFiOpStatus = variableBinding.getVariable().toInt();

			if (variableBinding.getOid().startsWith(
					EsrOids.tunnelWiFiOpEntry.get("tunnelWiFiOpErrorStatus")))
				tunnelWiFiOpErrorStatus = variableBinding.getVariable().toInt();

			if (variableBinding.getOid().startsWith(
					EsrOids.tunnelWiFiOpEntry.get("tunnelWiFiOpAddressType")))
				tunnelWiFiOpAddressType = variableBinding.getVariable().toInt();

			if (variableBinding.getOid().startsWith(
					EsrOids.tunnelWiFiOpEntry.get("tunnelWiFiOpRemoteAddress")))
				tunnelWiFiOpRemoteAddress = variableBinding.getVariable()
						.toString();

		}

		/**
		 * Формируем сообщения на основе полученных данных.
		 */
		snmpAlerv.setMessageParam1(tunnelWiFiOpStatus);
		// Param 1 receives the operation status and param 2 the error status as numbers. The
		// message is the status description string, which is empty if missing.
		snmpAlerv.setMessageParam2(tunnelWiFiOpErrorStatus);
		alert.setMessage(tunnelWiFiOpStatusDescr);

		/**
		 * Очистка временного хранилища оригинальных параметров
		 */
		snmpAlerv.setOriginalVariableBindings(null);

		return;
	}
}
