package org.cyberix.ems.web.server.module.tl1.tools;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ParamsStorage;

/**
 * Счетчик использованных ATAG (по кругу)<br>
 * Хранится в параметрах БД<br>
 * TL1_ATAG = XXX
 */
public class AtagGenerator {
	// значение по умолчанию, не 0 (нуль)
	private static final int DEFAULT_ATAG=1;
	/**
	 * The counter is stored in the DB parameters under this pair of keys.
	 */
	private static final String ID_PARAM_1 = "TL1_ATAG";
	private static final String ID_PARAM_2 = "Cyberix";

	// текущий (последний) значение ATAG для сохранения/обновления в БД
	private static int lastAtagValue = DEFAULT_ATAG;

	/**
	 * Инициализация счетчика ATAG
	 * @return текущий ATAG
	 */
	public static synchronized int initAtag() {
		LogWriter.tl1.debug("Started");
		try {
			String atag = ParamsStorage.getParamValue(ID_PARAM_1, ID_PARAM_2);
			if (atag == null) {
				lastAtagValue=DEFAULT_ATAG;
				// записать в БД
				ParamsStorage.addParamValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue));
			} else {
				// A stored value that cannot be parsed falls back to DEFAULT_ATAG.
				lastAtagValue=Convert.getInt(atag,DEFAULT_ATAG);
				// проверка на длину! - не более 10 символов
				atag = Integer.toString(lastAtagValue);
				// An int as text is longer than 10 characters only when it is negative with 10
				// digits, e.g. -2147483648 (11 characters).
				if (atag.length() > 10) {
					lastAtagValue=DEFAULT_ATAG;
					// записать в БД
					ParamsStorage.updateParamsValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue), true);
				}
			}
		} catch (Exception exc) {
			// On any DB error the counter still starts at DEFAULT_ATAG but is not written back.
			lastAtagValue=DEFAULT_ATAG;
			LogWriter.tl1.error(Convert.concatObj("Init ATAG error : %s",exc.getMessage()),exc);
		}
		LogWriter.tl1.debug("Init ATAG = %d", lastAtagValue);
		return lastAtagValue;
	}

	/**
	 * последний+1 ATAG (из AtagGenerator.lastAtagValue)
	 * @return новый ATAG
	 * @throws CyberixException ошибка
	 */
	public static synchronized int getNewAtag() throws CyberixException {
		// The increment is in memory only. The DB is written here only on wrap-around, otherwise
		// by saveAtag(). Example: 2147483647 + 1 overflows to -2147483648, 11 characters, so the
		// counter restarts at 1 and 1 is stored.
		lastAtagValue++;
		String atag = Integer.toString(lastAtagValue);
		// проверка на длину! - не более 10 символов
		if (atag.length() > 10) {
			lastAtagValue=DEFAULT_ATAG;
			// записать в БД
			atag = ParamsStorage.getParamValue(ID_PARAM_1, ID_PARAM_2);
			if (atag == null) {
				ParamsStorage.addParamValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue));
			} else {
				ParamsStorage.updateParamsValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue), true);
			}
		}
		return lastAtagValue;
	}

	/**
	 * Сохранение ATAG в БД
	 */
	public static synchronized void saveAtag() {
		LogWriter.tl1.debug("Started");
		try {
			// Insert if the parameter is absent, otherwise update it with the current in-memory
			// value.
			String sqlAtag = ParamsStorage.getParamValue(ID_PARAM_1, ID_PARAM_2);
			if (sqlAtag == null) {
				// записать в БД
				ParamsStorage.addParamValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue));
			} else {
				ParamsStorage.updateParamsValue(ID_PARAM_1, ID_PARAM_2, Integer.toString(lastAtagValue), true);
			}
		} catch (Exception exc) {
			LogWriter.tl1.error(Convert.concatObj("Save ATAG error : %s",exc.getMessage()),exc);
		}
	}
}
