/*
 * Computes a start date that lies a configured number of periods before now, for monitors that
 * look back over a time window. initProps reads the period length and the period type from the
 * monitor parameters, and defaults to 10 and Y. createMinDate turns these into a Date. The switch
 * in createMinDate dereferences periodType, so initProps must run with non-null parameters, or
 * setPeriodType must be called, before any createMinDate call.
 */
package org.cyberix.ems.web.server.monitor;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.cyberix.ems.web.common.DatePeriod;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Базовый класс мониторов у которых есть периодичность
 * 
 */
public abstract class DatePeriodMonitor extends Monitor {
	
	private static final String DATE_PERIOD = "date_period";
	private static final String PERIOD_TYPE = "period_type";
	
	private DatePeriod periodType;
	private int periodValue;

	@Override
	protected void initProps(CyberixParams properties) {
		// With null parameters, both fields keep their current values.
		if (properties == null) {
			return;
		}
		
		String value;
		final int defValue = 10;
		Object object;
		
		// Периодичность
		object = properties.get(DATE_PERIOD);
		// Each property may arrive as a MonitorProp wrapper or as a plain String. Any other
		// object, or none, falls back to the default.
		if ((object != null) && (object instanceof MonitorProp)) {
			value = ((MonitorProp)object).getValue();
		} else if ((object != null) && (object instanceof String)) {
			value = (String)object;
		} else {
			value = String.valueOf(defValue);
		}
		setPeriodValue(Convert.getInt(value, defValue));
		
		// Тип периодичности
		object = properties.get(PERIOD_TYPE);
		if ((object != null) && (object instanceof MonitorProp)) {
			value = ((MonitorProp)object).getValue();
		} else if ((object != null) && (object instanceof String)) {
			value = (String)object;
		} else {
			value = DatePeriod.Y.name();
		}
		// An unknown name, such as "W", is logged and replaced by Y, so periodType is set after
		// any call with non-null parameters.
		try {
			setPeriodType(DatePeriod.valueOf(value));
		} catch (IllegalArgumentException e) {
			getLogger().error(Convert.concatObj("Invalid value of '", PERIOD_TYPE, "' '", value, "'"),
					e);
			setPeriodType(DatePeriod.Y);
		}
		getLogger().debug("periodValue = '%s', periodType = '%s'", getPeriodValue(), getPeriodType());
	}
	/**
	 * Формируем начальную дату на основе периодичности и типа периодичности
	 */
	public Date createMinDate() {
		Calendar calendar = new GregorianCalendar();
		
		int calendarField;
		// Any type other than M, D or H, Y included, subtracts years. For example, type H with
		// value 10 gives the moment ten hours before now.
		switch (getPeriodType()) {
			case M:
				calendarField = Calendar.MONTH;
				break;
			case D:
				calendarField = Calendar.DATE;
				break;
			case H:
				calendarField = Calendar.HOUR_OF_DAY;
				break;
			default:
				calendarField = Calendar.YEAR;
		}
		
		calendar.add(calendarField, -getPeriodValue());
		return calendar.getTime();
	}
	
	/**
	 * @return Тип периоичности
	 */
	public DatePeriod getPeriodType() {
		return periodType;
	}
	
	/**
	 * Устанавливаем тип периодичности
	 * 
	 * @param periodType
	 *            Тип периодичности
	 */
	public void setPeriodType(DatePeriod periodType) {
		this.periodType = periodType;
	}
	
	/**
	 * @return Значение периодичности
	 */
	public int getPeriodValue() {
		return periodValue;
	}
	
	/**
	 * @param periodValue
	 *            Значение периодичности
	 */
	public void setPeriodValue(int periodValue) {
		this.periodValue = periodValue;
	}

}
