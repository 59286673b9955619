package org.cyberix.ems.web.server.monitor;

import org.cyberix.ems.web.common.DataType;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс описывающий некую единицу диагностики устройства которую не возможно сразу идентифицировать как Alarm
 */
public class DiagnosticParam {
	
	private String name;
	private String alarmValue;
	private DataType valueType;
	private FieldCmd compareCmd;
	
	public DiagnosticParam(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(512);
		result.append("\n[ DiagnosticParam :");
		
		result.append("\n name\t\t\t= ");
		result.append(getName());
		
		result.append("\n alarmValue\t\t= ");
		result.append(getAlarmValue());
		
		result.append("\n valueType\t\t= ");
		result.append(getValueType());
		
		result.append("\n compareCmd\t\t= ");
		result.append(getCompareCmd());
		
		result.append("\n]");
		return result.toString();
	}
	
	/**
	 * Метод для опредления является ли переданное значение alarm - значением
	 * 
	 * @param value
	 *            значение которое приходит с диагностических секций устройства
	 * @return true если значение является alarm - значением, иначе false
	 * @throws CyberixException
	 */
	public boolean isAlarm(String value) throws CyberixException {
		// The threshold and the reading are cast with the same type, so like is compared with
		// like. A null on either side raises CyberixException.
		Object obj = castObject(getValueType(), getAlarmValue());
		Object real = castObject(getValueType(), value);

		boolean result = false;
		// The reading is the left operand. With GT, an INT threshold of 80 and a reading of 95
		// give an alarm.
		int ic = CommonTools.compareToWithNull(real, obj);
		switch (getCompareCmd()) {
			case LT:
				result = ic < 0;
				break;
			case GT:
				result = ic > 0;
				break;
			case EQ:
				result = ic == 0;
				break;
			// Any other command throws code 3000, including LIKE_ALL, which unknown names map to.
			default:
				throw new CyberixException(3000, MonitorsLanguageLabel.UNKNOWN_COMPARE_CMD.getNameFormat(
						getName(), getCompareCmd().name()));
		}

		return result;
	}
	
	/*
	 * Метод приведение строкового значения к расчетному значению на основе типа
	 */
	private Object castObject(DataType valueType, String value) throws CyberixException {
		// All parse and range failures are logged and rethrown as CyberixException.
		if (value == null) {
			throw new CyberixException(MonitorsLanguageLabel.VALUE_NOT_FOUND.getName());
		}
		Object result = null;
		try {
			switch (valueType) {
				case FLOAT:
					Float f = Float.valueOf(value);
					if (f < 0) {
						throw new Exception("FLOAT value should be more or equal 0");
					}
					result = f;
					break;
				case INT:
					Integer i = Integer.valueOf(value);
					if (i < 0) {
						throw new Exception("INT value should be more or equal 0");
					}
					result = i;
					break;
				case LONG:
					Long l = Long.valueOf(value);
					if (l < 0) {
						throw new Exception("LONG value should be more or equal 0");
					}
					result = l;
					break;
				case PROCENT:
					// PROCENT accepts "85%" or "85 %" as 85, only from 0 to 100.
					String str = value.replace('%', ' ');
					str = str.trim();

					Integer p = Integer.valueOf(str);
					if (p < 0 || p > 100) {
						throw new Exception("PROCENT value should be in range from 0 to 100");
					}
					result = p;
					break;
				// Types without a case, UNKNOW among them, compare as raw strings.
				default:
					result = value;
					break;
			}
		} catch (Exception e) {
			String err = MonitorsLanguageLabel.CAST_TYPE_ERROR.getNameFormat(value, valueType);
			String msg = Convert.concatObj(err, ": ", e.getMessage());
			LogWriter.l.error(msg, e);
			throw new CyberixException(msg);
		}
		return result;
	}
	
	public String getName() {
		return name;
	}
	
	public String getAlarmValue() {
		return alarmValue;
	}
	
	public void setAlarmValue(String alarmValue) {
		this.alarmValue = alarmValue;
	}
	
	public DataType getValueType() {
		return valueType;
	}
	/**
	 * An unknown name gives UNKNOW, so values are compared as text.
	 */
	public void setValueType(String type) {
		try {
			this.valueType = DataType.valueOf(type);
		} catch (IllegalArgumentException e) {
			this.valueType = DataType.UNKNOW;
		}
	}
	
	public FieldCmd getCompareCmd() {
		return compareCmd;
	}
	public void setCompareCmd(String property) {
		try {
			this.compareCmd = FieldCmd.valueOf(property);
		} catch (IllegalArgumentException e) {
			this.compareCmd = FieldCmd.LIKE_ALL;
		}
	}
}
