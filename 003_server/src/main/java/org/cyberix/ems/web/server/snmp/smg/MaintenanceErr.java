/*
 * Maps the integer maintenance error codes to enum constants, each with a display label. getById
 * resolves a code to its constant. getLabel returns the label and, on its first call for each
 * constant, runs setNameFromLang2, which may replace the built-in Russian text with a localized
 * message.
 */
package org.cyberix.ems.web.server.snmp.smg;

import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

/*
 * Коды ошибок обслуживания
 */
public enum MaintenanceErr {
    NONE                    ("Ошибка [00]", 0),
    SS7_COT_FAIL			("Ошибка прохождения COT теста", 1),
    SS7_RCV_RLC_FAIL		("Ошибка ожидания RLC-пакета", 2),
    SS7_RCV_BLA_FAIL		("Ошибка ожидания BLA-пакета", 3),
    SS7_RCV_UBA_FAIL		("Ошибка ожидания UBA-пакета", 4),
    SS7_RCV_CGBA_FAIL		("Ошибка ожидания CGBA-пакета", 5),
    SS7_RCV_CGUA_FAIL		("Ошибка ожидания CGUA-пакета", 6),
    SS7_RCV_GRA_FAIL		("Ошибка ожидания GRA-пакета", 7),
    SS7_RCV_CGBA_ST			("Ошибка блокировки каналов(CGBA) - не все запрошенные каналы были заблокированы", 8),
    SS7_RCV_CGBA_ST_0		("Ошибка блокировки каналов(CGBA) - ни один запрошенный канал не был заблокирован", 9),
    SS7_RCV_CGUA_ST			("Ошибка разблокировки каналов(CGUA) - не все запрошенные каналы были разблокированы", 10),
    SS7_RCV_CGUA_ST_0		("Ошибка разблокировки каналов(CGUA) - ни один запрошенный канал не был разблокирован", 11),
    ADC_DATA_ERROR			("Ошибка получения информации о напряжении", 12),
    SIP_DVO_NO_FREE			("Нет свободных блоков ДВО", 13);    
    /**
     * The built-in Russian label is only a default until the first getLabel call. The ids run 0 to
     * 13 with no repeats, so getById can match at most one constant.
     */
    private MaintenanceErr(String label, int id) {
    	this.label = label;
    	this.id = id;
    	this.reinitFromLanguage = false;
    }
    
    public String getLabel() {
    	if (!this.reinitFromLanguage) {
    		setNameFromLang2();
    	}
    	return this.label;
    }

	/**
	 * The flag is set before the lookup, so the lookup runs at most once per constant. The key is
	 * built from the class, the constant name and "name". A result equal to the key counts as no
	 * translation, and the built-in label is kept.
	 */
	public void setNameFromLang2() {
		if (this.reinitFromLanguage) {
			return;
		}
		this.reinitFromLanguage = true;
		String key = LanguageTools.getClassItemKey(this.getClass(), this.name(), "name");
		String value = Msg.getMessage(key);
		if (!key.equals(value)) {
			this.label = value;
		}
	}
	
	/**
	 * A linear scan over all constants: getById(13) gives SIP_DVO_NO_FREE, and any unmatched code,
	 * such as 99, falls back to NONE rather than null.
	 */
	public static MaintenanceErr getById(int id) {
		for (MaintenanceErr me : MaintenanceErr.values()) {
			if (me.id == id) {
				return me;
			}
		}
		return MaintenanceErr.NONE;
	}
	
    String label;
    int id;
    boolean reinitFromLanguage;
}
